/*
 * Dialog that downloads an APK and launches the installer. setFileUrl stores the URL and reads its
 * Content-Length on a background task, and the button then shows the size. The update button and
 * the start/pause toggle call DownUtils to start or stop a multi-threaded download. UpdateCallback
 * turns download events into messages for mhandler on the creating thread. mhandler updates the
 * progress text and bar width and, on completion, clears the "updateSize" preference, starts the
 * installer and finishes the activity. The Context must be an Activity, because it is cast in
 * several places.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Uses a custom style and a layout inflated from SDK resources.
 */
public class CSGameUpdateDialog extends Dialog {

	private Context mContext;
	private View dialogView;
	private Button update;
	private String apkPath;
	private FrameLayout frameProbar;
  	private TextView update_start;
	private TextView update_probar;
	/**
	 * True while a download runs. The update button and the toggle flip it, and it decides whether
	 * the toggle pauses or resumes.
	 */
	private boolean isLoading = false;
	private TextView update_hint;
	/**
	 * Size in bytes from Content-Length. getContentLength gives -1 when the server omits it.
	 */
	private long fileLength;
	/**
	 * Message codes shared by UpdateCallback, readFileSize and mhandler.
	 */
	private final int PROGRESS = 1000;
	private final int LOADFAIL  = 1001;
	private final int FILE_SIZE = 1002;
	private final int COMPLETE = 1003;
	
	/**
	 * This constructor neither sets mContext nor builds the view; only the one-argument
	 * constructor does both.
	 */
	public CSGameUpdateDialog(Context context,int style) {
		super(context,style);
	}
	
	public CSGameUpdateDialog(Context context) {
		this(context,ResourceUtil.getStyleId(context, "renew_dialog"));
		this.mContext = context;
		initView();
	}

	public void setFileUrl(String url){
		apkPath = url;
		// The size arrives asynchronously, so the button label changes after the dialog may
		// already be visible.
		readFileSize(url);
	}
	
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = getWindow();
		WindowManager windowManager = ((Activity)mContext).getWindowManager();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		windowManager.getDefaultDisplay(); 
		
		dialogWindow.setAttributes(lp);
		dialogView = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(mContext, "cs_update_dialog"), null);
		setContentView(dialogView);
		
		update = (Button) findViewById(ResourceUtil.getId(mContext,
				"bt_update"));
		frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext,
				"fm_update_probar"));
		frameProbar.setVisibility(View.GONE);
		update.setVisibility(View.VISIBLE); 
		// Not cancelable, so the back key cannot dismiss the dialog during a download.
		setCancelable(false);
		
		update_start = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_start"));
		update_probar = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_probar"));
		update_hint = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_hint"));
		// Gives frameProbar a measured width before its first layout. The progress handler
		// multiplies that width by the downloaded fraction.
		measure();
		
		update.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				update.setVisibility(View.GONE);
				frameProbar.setVisibility(View.VISIBLE);
				isLoading = true;
				DownUtils.MultiThreadDownload((Activity)mContext, apkPath, new UpdateCallback());
				// The button hides and disables after one click, so later restarts go only through
				// the toggle.
				update.setEnabled(false);
			}
		});
		
		update_start.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {
				if (isLoading) {  //正在加载
					// Pausing swaps in the stop drawable and asks DownUtils to close its threads.
					// Resuming starts a new download with a fresh callback.
					update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_update_stop")));
					update_hint.setText("点击继续更新");
					isLoading = false;
					//中断      暂停
					DownUtils.closeThread();
				} else { 
					update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_update_start")));
					isLoading = true;
					DownUtils.MultiThreadDownload((Activity)mContext, apkPath, new UpdateCallback());
				}
			}
		});
	}
	
	private void measure() {
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //不确定
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		frameProbar.measure(width,height);
	}
	
	private void readFileSize(String urlPath) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					URL url = new URL(urlPath);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.setRequestProperty("Charset", "UTF-8");
					// 获取文件大小
					httpURLConnection.connect();
					// getContentLength returns an int, which widens into the long field.
					fileLength = httpURLConnection.getContentLength();
					httpURLConnection.disconnect();
					System.out.println("file length---->" + fileLength);

					Message msg = mhandler.obtainMessage();
					msg.what = FILE_SIZE;
					msg.obj = fileLength;
					mhandler.sendMessage(msg);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}
	
	/**回调接口 */
	class UpdateCallback implements DownCallback{

		
		public void onSuccess(String sum) {
			// The string counts as finished when it contains "apk"; it is then taken as the file
			// path. Otherwise it carries the downloaded byte count as decimal text, which the
			// handler parses.
			if (sum.contains("apk")) { //下载完成
				Message mes = mhandler.obtainMessage();
				mes.what = COMPLETE;
				mes.obj = sum;
				mhandler.sendMessage(mes);
			} else {
				Message mes = mhandler.obtainMessage();
				mes.what = PROGRESS;
				mes.obj = sum; //已下载文件大小
				mhandler.sendMessage(mes);
			}
		}

		
		public void onFaile() {
			Message mes = mhandler.obtainMessage();
			mes.what = LOADFAIL;
			mes.obj = "网络出错";
			mhandler.sendMessage(mes);
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so
	 * callbacks from download threads reach the views there.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == PROGRESS){
				DecimalFormat df = new DecimalFormat("0.0");
				
				String val = msg.obj.toString(); //已加载的大小
				// Both sizes are rounded to two decimals in MB. For example, 5242880 bytes loaded
				// of 10485760 gives 5.0 and 10.0, a fraction of 0.5, the text "(50.0%
				// 5.0M/10.0M)" and a bar half the frame's measured width. Long.valueOf throws if
				// the value is not numeric.
				float loadSize = (float) (  Math.round( Long.valueOf(val) / 1024.0 / 1024.0 * 100  )   / 100.0  ); //已加载文件大小 
				float allSize = (float) (  Math.round( fileLength / 1024.0 / 1024.0 * 100  )   / 100.0  );
				 
				float rateF = (float) (loadSize / allSize * 100  /100.0);  
				String rate = df.format(rateF * 100); //百分比
				update_hint.setText("("+rate+"%  "+loadSize+"M/"+allSize+"M)");
				
				ViewGroup.LayoutParams layoutParams = update_probar.getLayoutParams();
				layoutParams.width = Math.round(frameProbar.getMeasuredWidth()*rateF); 
				update_probar.setLayoutParams(layoutParams);
				update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_update_btn_selector")));
			} else if(msg.what == LOADFAIL) {
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else if (msg.what == FILE_SIZE) {
				// Rounds to two decimals: 1572864 bytes becomes 1.5 × 100 = 150, then 1.5, so the
				// label reads "立即更新  (1.5M)".
				float length  = (float) (fileLength / 1024.0 / 1024.0) * 100;
				float size = (float) (Math.round(length) / 100.0);
				L.e("tag", "length:" + length+"    /" + "size:" + size);
				update.setText("立即更新"+"  (" + size + "M)");
			} else if (msg.what == COMPLETE) {
				// The "updateSize" preference is reset to 0 before the installer opens, and the
				// host activity is then finished.
				SharedPreferenceUtil.savePreference(mContext, "updateSize", 0L);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(msg.obj.toString())), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		};
	};
}
