/*
 * Downloads the inclusive byte range from startPos to endPos with an HTTP Range request and writes
 * it at the same offset of the target file. After each chunk it saves the next write position
 * under thread plus its id, for resuming. Another thread stops it with setFlag(false) and reads
 * getSum and isFailed, which is why those fields are volatile.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的一段 (startPos..endPos), 写入文件的同一位置;
 * 已下载到的位置保存在 "thread"+threadId, 以便续传
 */
public class MultiThread extends Thread {

	private final Activity activity;
	private final int threadId;
	private final long startPos;
	private final long endPos;
	private final String url;
	private final String filePath;
	private volatile long sum;
	private volatile boolean flag = true;
	private volatile boolean failed;

	public MultiThread(Activity activity, int threadId, long startPos, long endPos, String url, String filePath) {
		this.activity = activity;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		// An empty range, such as start 1000 with end 999, means the segment is already complete.
		if (startPos > endPos) {
			return;
		}
		HttpURLConnection connection = null;
		RandomAccessFile file = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			// Range ends are inclusive: bytes=0-1023 asks for 1024 bytes.
			connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			// Any reply other than 206 Partial Content ends the thread without writing or setting
			// failed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// 该段已无内容
				return;
			}
			file = new RandomAccessFile(filePath, "rw");
			file.seek(startPos);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long position = startPos;
			int len;
			// The flag is checked before each read, so a stop takes effect after the current chunk
			// is written.
			while (flag && (len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				position += len;
				sum += len;
				// Saved after every chunk: starting at 0 and writing 8192 bytes stores 8192, the
				// next byte to fetch.
				SharedPreferenceUtil.savePreference(activity, "thread" + threadId, position);
			}
			in.close();
		} catch (IOException e) {
			L.e("tag", "thread" + threadId + " 下载出错:" + e);
			failed = true;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					L.e("tag", e.toString());
				}
			}
		}
	}

	/** 本次运行已下载的字节数 */
	public long getSum() {
		return sum;
	}

	/** 是否因出错而中断 */
	public boolean isFailed() {
		return failed;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
