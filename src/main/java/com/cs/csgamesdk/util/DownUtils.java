/*
 * Downloads a file in five byte ranges at once and can resume. It reads the content length, names
 * the file after the URL's last segment under external storage, and adds up progress saved in
 * "thread"+i preferences. It then starts a MultiThread for each range and polls them every second.
 * Progress, and finally the file path, go through callback.onSuccess, and errors go to onFaile.
 * The coordinator and workers live in static fields, so one download runs at a time and
 * closeThread stops it.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownUtils {
	
	/**
	 * Static and shared: a second MultiThreadDownload call overwrites the coordinator and worker
	 * references of the first.
	 */
	private static Thread thread;
	private static MultiThread[] threads;
	private static int length;
	
	/** 
     * 多线程下载
     */  
	public static void MultiThreadDownload(final Activity activity, final String path, final DownCallback callback) {
		thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try {  
		            // 获取下载文件的大小  
		            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
		            connection.connect();
		            length = connection.getContentLength();
		            connection.disconnect();
		            L.e("tag", "length:"+length);
		            // getContentLength returns -1 when the size is unknown; ranges cannot be split
		            // without it, so the download fails through onFaile.
		            if (length <= 0) {
		            	throw new IOException("文件长度未知:" + length);
		            }
		            
		            String localApkName = "update.apk";
		            int index = path.lastIndexOf("/");
		            L.e("tag", "threadLen:"+path);
		            if (index != -1) {
		            	localApkName = path.substring(index + 1);
		            }
		            File file = new File(Environment.getExternalStorageDirectory(), localApkName);
		            if(!file.exists()) {
		            	// Marks the file as existing so that CSUpdateUtil's pre-check no longer
		            	// deletes a partial download.
		            	SharedPreferenceUtil.savePreference(activity, "isFrist", false);
		                file.createNewFile();
		            } 
		            
		            long threadSum = 0L;
		            threads = new MultiThread[5];
		            MultiThread[] parts = threads;
		            int threadLen = parts.length;
		            for(int i = 0;i < threadLen;i++) {
		            	Long threadFinish = (Long)SharedPreferenceUtil.getPreference(activity, "thread"+i, 0L);
		            	if(threadFinish != 0L) {
		            		// The saved value is read as an absolute offset, so the range start is
		            		// subtracted. With length 1000 and 5 parts, part 2 starts at 400, and
		            		// a saved 450 counts as 50 bytes done.
		            		threadSum += threadFinish - length/threadLen*i;
		            	} 
		            }
		            
		            // When the saved progress already covers the length, no workers start and
		            // control goes straight to completion.
		            if(threadSum < length) { //需要下载
		            	 for (int i = 0; i < threadLen; i++) { 
				            	Long threadFinish = (Long)SharedPreferenceUtil.getPreference(activity, "thread"+i, 0L);
				                MultiThread downloadThread = null;
				                // The last range ends at length to absorb the division remainder.
				                // With length 1003, ranges are 0–199, 200–399 and so on, and the
				                // last is 800–1003.
				                if(i == threadLen-1) { //最后一个线程
				                	// Zero means never started, so the range begins at its own
				                	// start; otherwise it resumes from the saved offset.
				                	if(threadFinish == 0) {
				                		downloadThread = new MultiThread(activity,i,length/threadLen*i,length,path,file.getAbsolutePath());
				        	        } else {
				        	        	downloadThread = new MultiThread(activity,i,threadFinish,length,path,file.getAbsolutePath());
				        	        }
				                } else {
				                	if(threadFinish == 0) {
				                		downloadThread = new MultiThread(activity, i, length / threadLen * i,(length / threadLen) * (i + 1) - 1, path, file.getAbsolutePath());
				                	} else {
				                		downloadThread = new MultiThread(activity, i, threadFinish,(length / threadLen) * (i + 1) - 1, path, file.getAbsolutePath());
				                	}
				                }
				                downloadThread.start();  
				                parts[i] = downloadThread;
		            	 }
		            	 
		            	 boolean flag = true;
		            	 // An interrupt from closeThread ends this loop; if it arrives during
		            	 // sleep, the InterruptedException is caught with no callback.
		            	 while (flag && !thread.isInterrupted()) {
		            		// 将各个线程下载数据大小进行累加传送给回调
		            		long sum = 0;
	            			for (MultiThread downloadThread : parts) {
	            				if (downloadThread != null) { // 暂停时已被置空
	            					// One failed worker aborts the whole download and reports
	            					// onFaile.
	            					if (downloadThread.isFailed()) {
	            						throw new IOException("thread 下载出错");
	            					}
	            					// getSum covers this session's bytes, and threadSum adds the
	            					// progress saved from earlier runs.
	            					sum += downloadThread.getSum();
	            				}
	            			}
	            			sum += threadSum;
	            			// Progress is a decimal byte count on the same onSuccess that later
	            			// receives the file path.
	            			callback.onSuccess(sum+"");
	            			// Counts as complete once the sum is within 5 bytes of the length,
	            			// that is, sum >= length - 4.
	            			if(sum + 5 > length) { // 线程下载完成
	            				flag = false;
	            			}
		            		Thread.sleep(1000); // 等待1s继续下载
		            	 }
	            	}
		            if(!thread.isInterrupted()) {
		            	// On completion, stores the path and zeroes every saved offset so the next
		            	// download starts fresh, then reports the path.
		            	SharedPreferenceUtil.savePreference(activity, "updataFile", file.getAbsolutePath());
		            	for(int i = 0;i < parts.length;i++) {
		            		SharedPreferenceUtil.savePreference(activity, "thread"+i, 0L);
		            	}
		            	callback.onSuccess(file.getAbsolutePath());
		            }
	            } catch (MalformedURLException e) {  
	                e.printStackTrace();  
	                callback.onFaile();
	            } catch (IOException e) {  
	                e.printStackTrace();  
	                callback.onFaile();
	            } catch (InterruptedException e) {  
	                e.printStackTrace();  
	            }
			}
		};
		thread.start();
	}

	/**
	 * Stops each started worker by clearing its flag and interrupting it, then interrupts the
	 * coordinator. Saved offsets are not reset here, so a later call reads them back and resumes.
	 */
	public static void closeThread() {
		if(threads != null && threads.length > 0) {
			for(int i = 0;i < threads.length;i++) {
				if (threads[i] != null) { // 未启动的线程
					threads[i].setFlag(false);
					threads[i].interrupt();
				}
				threads[i] = null;
			} 
			thread.interrupt();
			threads = null;
		}
	}
	
}
