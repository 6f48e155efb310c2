/*
 * Result callback for the SDK: success passes a code and data, while failure passes no details.
 */
package com.cs.csgamesdk.sdk;

/**
 * SDK回调
 */
public interface CSCallback<T> {

	void onSuccess(int code, T data);

	void onFailure();
}
