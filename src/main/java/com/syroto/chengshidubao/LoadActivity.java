/*
 * Runs the start-up sequence: it shows a loading animation, checks the network and starts a
 * VersionTask. postVersionData takes a version result and either starts a DownLoadTask when the
 * server's version code is higher than the installed one, or moves on. Moving on means running an
 * AuthTask when the application requires a user check, or otherwise calling toMainPage. toMainPage
 * sends an HTTP HEAD request to the portal URL with the MAC address appended, and opens
 * MainActivity only on status 200. Any failure shows the error panel, after which the centre key
 * closes the activity.
 */
package com.syroto.chengshidubao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.application.IApplication;
import com.syroto.beans.version.VersionInfo;
import com.syroto.biz.BaseLoadActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.task.AuthTask;
import com.syroto.task.DownLoadTask;
import com.syroto.task.VersionTask;
import com.syroto.utils.SyrotoUtils;
import com.syroto.utils.ULog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class LoadActivity extends BaseLoadActivity {
	private static final String TAG = "LoadActivity";
	
	// Layout Element
	private View loadingView = null;
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
	/**
	 * Set only by showErrorMsg; while it is true, dispatchKeyEvent treats the centre key as a
	 * request to close.
	 */
	private boolean showErrorFlag = false;
	
	// common
	private ImageView imgLoadView = null;
	
	private VersionTask versionTask = null;
	private AuthTask authTask = null;
	private DownLoadTask downTask = null;

	private Context context = null;

	//全局工具类
	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The context is assigned before anything else, so the later tasks and background
		// callbacks can use it.
		context = LoadActivity.this;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_page);
		initView();
	}

	/**
	 * initView
	 * @return void 
	 */ 
	private void initView() {
		loadingView = findViewById(R.id.loadPanel);
		// Flag value 3 selects the aLi background and image panel; every other value uses the
		// common panel and loading background.
		switch (IApplication.STB_TAG_FLAG) {
    	case 3://aLi
    		loadingView.setBackgroundResource(R.drawable.loading_bg_ali);
    		findViewById(R.id.ll_loadImgPanel_aLi).setVisibility(View.VISIBLE);
    		imgLoadView = (ImageView)findViewById(R.id.load_imgView_aLi);
    		break;
    	default:
    		loadingView.setBackgroundResource(R.drawable.loading_bg);
    		findViewById(R.id.ll_loadImgPanel_common).setVisibility(View.VISIBLE);
    		imgLoadView = (ImageView)findViewById(R.id.load_imgView_common);
    		break;
		}
		
		errorPanel = (LinearLayout) findViewById(R.id.errorPanel);
		txtErrorMsg = (TextView) findViewById(R.id.errorText);
		// The chosen image view's background must be an AnimationDrawable, or this cast throws.
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		// The animation is started from a posted runnable, so it runs after the view is attached;
		// an AnimationDrawable started directly in onCreate may not animate.
		imgLoadView.post(new Runnable() {
			@Override
			public void run() {
				loadAnimation.start();
			}
		});
		

		// Without a network no version task is started, and the user sees the error panel.
		if(syrotoUtils.isNetworkAvailable(this)){
			ULog.i(TAG, "begin get version data.");
			versionTask =  new VersionTask(this);
			versionTask.execute();
		} else{
			showErrorMsg("网络链接出错！");
		}
	}

	
	/**
	 * 根据接口返回信息进行下一步操作
	 * @param version
	 * @return void 
	 */ 
	public void postVersionData(VersionInfo version) {
		// A null version skips the upgrade check and goes straight to the auth or main-page step.
		if (null != version) {
			int currverCode = syrotoUtils.getVerCode(context, ApplicationFactory.getApplication().APP_PACKAGENAME());// 获取当前apk版本号
			ULog.i(TAG, "currverCode: " + currverCode);
			// The server's version code must be a numeric string; Integer.parseInt throws
			// NumberFormatException otherwise.
			int serverVerCode = Integer.parseInt(version.getVerCode());
			ULog.i(TAG, "serverVerCode: " + serverVerCode);
			// The app upgrades only when the server is strictly newer: server 5 against installed
			// 4 starts the download, while 4 against 4 continues to auth or the main page.
			if (serverVerCode > currverCode) {// 是否需要进行升级判断
				//停止加载动画
				loadAnimation.stop();
				//开始下载文件
				downTask = new DownLoadTask(this);
				// The download task gets two arguments: the full APK URL (VERSIONURL() followed by
				// the APK name) and the local file name from APKFILENAME().
				String[] arrArgs = new String[] { ApplicationFactory.getApplication().VERSIONURL()+version.getApkname(),
						ApplicationFactory.getApplication().APKFILENAME()};// 线程执行下载apk带参数
				downTask.execute(arrArgs);
				// The return skips the auth and main-page steps while a download runs.
				return;
			}
		}
		
		//不需要升级
		if(ApplicationFactory.getApplication().IS_NEED_CHECKUSER()){//判断是否需要获取鉴权数据
			ULog.i(TAG, "begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		}else{
			toMainPage();
		}
	}

	/**
	 * 跳转至首页
	 * @return void 
	 */ 
	public void toMainPage(){
		// The HEAD request runs in doInBackground, off the UI thread, and onPostExecute switches
		// screens on the UI thread.
		new AsyncTask<Integer, Object, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// The portal URL is APP_DEFAULTURL(null) with the device MAC address from
				// getMacAddress(context, false) appended directly.
				String url = ApplicationFactory.getApplication().APP_DEFAULTURL(null)+SyrotoUtils.getInstance().getMacAddress(context, false);
				return getRespStatus(url);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The Integer result is unboxed for the comparison; -1 from a failed request, or
				// any status other than 200, leads to the error message.
				if(result == 200){
					Intent main = new Intent(context,
							MainActivity.class);
					startActivity(main);
					// finish() removes the loading screen, so leaving MainActivity does not return
					// to it.
					finish();	
				} else {
					ULog.e(TAG, "open portal page error, response http code is:"
							+ result);
					showErrorMsg("访问链接出错！");
				}
			}
		}.execute();
	}
	
	/**
	 * 获取url的返回码
	 * @param address
	 * @return int 
	 */ 
	public int getRespStatus(String address) {
		// Stays -1 when the request throws an IOException, so the caller can tell a failure from a
		// real status code.
		int response = -1;
		try {
			HttpHead httpHead = new HttpHead(address);
			HttpClient client = new DefaultHttpClient();
			// The request waits up to 3000 ms to connect and 5000 ms for data on the socket.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			HttpResponse httpResponse = client.execute(httpHead);
			response = httpResponse.getStatusLine().getStatusCode();
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			ULog.e(TAG, e.getMessage());
		}
		ULog.i(TAG, "getRespStatus:"+response);
		return response;
	}
	
	/**
	 * Stops the loading animation, shows the message in the error panel and sets the flag that
	 * lets the centre key close the screen.
	 */
	public void showErrorMsg(String msg){
		showErrorFlag = true;
		loadAnimation.stop();
		txtErrorMsg.setText(msg);
		errorPanel.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means the loader never resumes once it leaves the screen, whether
		// through MainActivity or by being hidden.
		finish();
	}
	
	//捕捉按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// When the error panel is showing, the centre key closes the activity and is reported as
		// not handled; all other keys go through normal dispatch.
		if(showErrorFlag && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)){
			finish();
			flag = false;
		} else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
