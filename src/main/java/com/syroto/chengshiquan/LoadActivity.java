/*
 * Drives start-up behind an animated loading screen. With a network, a version task reports back
 * through postVersionData. A newer server version starts an APK download. Otherwise an auth task
 * runs or toMainPage is called, depending on the application settings. toMainPage sends an HTTP
 * HEAD to the portal URL off the main thread and opens MainActivity only on status 200. No network
 * and a non-200 status both end in showErrorMsg.
 */
package com.syroto.chengshiquan;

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

	private View loadingView = null;
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
	/**
	 * Set by showErrorMsg and never cleared; from then on the center key closes the activity.
	 */
	private boolean showErrorFlag = false;

	private ImageView imgLoadView = null;

	private VersionTask versionTask = null;
	private AuthTask authTask = null;
	private DownLoadTask downTask = null;

	private Context context = null;
	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_page);
		initView();
	}

	private void initView() {
		loadingView = findViewById(R.id.loadPanel);
		// Flag value 3 picks the ali panel and background, and any other value picks the common
		// one. Both branches must set imgLoadView, which is read right after the switch.
		switch (IApplication.STB_TAG_FLAG) {
		case 3:
			// 使用阿里云背景图
			loadingView.setBackgroundResource(R.drawable.loading_bg_ali);
			findViewById(R.id.ll_loadImgPanel_aLi).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_aLi);
			break;
		default:
			// 使用通用背景图
			loadingView.setBackgroundResource(R.drawable.loading_bg);
			findViewById(R.id.ll_loadImgPanel_common)
					.setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_common);
			break;
		}

		errorPanel = (LinearLayout) findViewById(R.id.errorPanel);
		txtErrorMsg = (TextView) findViewById(R.id.errorText);
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		// Posted so the animation starts once the view is attached rather than during onCreate.
		imgLoadView.post(new Runnable() {
			@Override
			public void run() {
				loadAnimation.start();
			}
		});

		if (syrotoUtils.isNetworkAvailable(this)) {
			ULog.i(TAG, "begin get version data.");
			// 获取服务器版本信息的异步任务
			versionTask = new VersionTask(this);
			versionTask.execute();
		} else {
			showErrorMsg("网络链接出错！");
		}

	}

	/**
	 * 获取版本信息后会调用此方法，versionInfo为null时不执行版本更新操作
	 * 
	 * @param versionInfo
	 */
	public void postVersionData(VersionInfo versionInfo) {
		// With a null versionInfo the update check is skipped. An update runs only when the server
		// code is strictly greater, e.g. server 12 over local 11; equal codes fall through to auth
		// or the portal.
		int currverCode = 0;
		if (versionInfo != null) {
			currverCode = syrotoUtils.getVerCode(context,
					ApplicationFactory.getApplication().APP_PACKAGENAME());
			ULog.i(TAG, "currverCode: " + currverCode);
			int serverVerCode = Integer.parseInt(versionInfo.getVerCode());
			ULog.i(TAG, "serverVerCode: " + serverVerCode);
			if (serverVerCode > currverCode) {
				loadAnimation.stop();
				// 执行版本更新过程
				downTask = new DownLoadTask(this);
				// The download URL is the version URL plus the server's APK name; the return stops
				// the auth and portal steps during an update.
				String[] arrArgs = new String[] {
						ApplicationFactory.getApplication().VERSIONURL()
								+ versionInfo.getApkname(),
						ApplicationFactory.getApplication().APKFILENAME() };
				downTask.execute(arrArgs);
				return;
			}
		}

		if (ApplicationFactory.getApplication().IS_NEED_CHECKUSER()) {
			ULog.i(TAG, "begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		} else {
			toMainPage();
		}
	}

	/**
	 * 使用异步任务进行网络请求
	 */
	public void toMainPage() {
		new AsyncTask<Integer, Object, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// The portal URL is the default URL with the device MAC address appended.
				String url = ApplicationFactory.getApplication()
						.APP_DEFAULTURL(null)
						+ SyrotoUtils.getInstance().getMacAddress(context,
								false);
				return getRespStatus(url);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// getRespStatus returns -1 on I/O failure, so network errors also reach the error
				// branch.
				if (result == 200) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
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
	 * Sends a HEAD request with a 3 s connect timeout and a 5 s read timeout, and returns the
	 * status code, or -1 after an IOException.
	 */
	public int getRespStatus(String url) {
		HttpHead httpRequest;
		int statusCode = -1;
		try {
			httpRequest = new HttpHead(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			httpclient.getConnectionManager().shutdown();
		} catch (IOException e) {
			ULog.e(TAG, e.getMessage());	
		} 
		ULog.i(TAG, "getRespStatus:" + statusCode);
		return statusCode;
	}

	public void showErrorMsg(String errmsg) {
		showErrorFlag = true;
		loadAnimation.stop();
		txtErrorMsg.setText(errmsg);
		errorPanel.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, including the switch to MainActivity, ends this activity.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!showErrorFlag) {
			return super.dispatchKeyEvent(event);
		}
		// After an error, the center key closes the activity and is reported as unhandled; other
		// keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			finish();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
