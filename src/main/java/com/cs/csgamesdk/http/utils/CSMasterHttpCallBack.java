package com.cs.csgamesdk.http.utils;

/**
 * CSMasterAsyTask 的回调, 在主线程执行
 */
public interface CSMasterHttpCallBack {

	/** 返回内容, 服务器返回非200时为null */
	void onResponse(String response);

	/** 连接失败 */
	void onCancel();
}
