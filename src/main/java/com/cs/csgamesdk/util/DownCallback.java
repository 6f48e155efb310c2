package com.cs.csgamesdk.util;

/**
 * 下载回调: 进度(已下载字节数)或完成时的文件路径; 失败
 */
public interface DownCallback {

	void onSuccess(String result);

	void onFaile();
}
