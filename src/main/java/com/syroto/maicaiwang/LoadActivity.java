/*
 * Shows a loading screen with a frame animation while it runs a startup chain. If the network is
 * available it starts a VersionTask, and postVersionData then picks the next step from the version
 * result. A newer server build starts a DownLoadTask for the APK. Otherwise the step is an
 * AuthTask when the application requires user checks, or toMainPage. toMainPage sends a HEAD
 * request to the portal URL and opens MainActivity only on HTTP 200. Each failure path ends in
 * showErrorMsg, which stops the animation, shows the error panel and lets the centre D-pad key
 * close the activity.
 */
package com.syroto.maicaiwang;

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

/**
 * Title: LoadActivity
 * 
 * Description: 加载页
 * 
 */
public class LoadActivity extends BaseLoadActivity {

	private static final String TAG = "LoadActivity";

	private View loadingView = null;
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
	/**
	 * Set only by showErrorMsg; once true, dispatchKeyEvent treats DPAD_CENTER as an exit key.
	 */
	private boolean showErrorFlag = false;

	private ImageView imgLoadView = null;

	private VersionTask versionTask = null;
	private AuthTask authTask = null;
	private DownLoadTask downTask = null;

	/**
	 * Holds this activity so the anonymous AsyncTask in toMainPage can read the MAC address and
	 * start MainActivity.
	 */
	private Context context = null;

	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		context = this;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.load_page);
		
		initView();
	}

	/**
	 * 初始化view组件
	 */
	private void initView() {

		loadingView = findViewById(R.id.loadPanel);

		// 变换背景图（版本类型编译时固定为0）
		switch (IApplication.STB_TAG_FLAG) {
		// Flag 3 uses its own background and image panel; every other value uses the common ones.
		// Both branches must set imgLoadView, because the animation lookup below reads it.
		case 3:
			loadingView.setBackgroundResource(R.drawable.loading_bg_ali);
			findViewById(R.id.ll_loadImgPanel_aLi).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_aLi);
			break;
		default:
			loadingView.setBackgroundResource(R.drawable.loading_bg);
			findViewById(R.id.ll_loadImgPanel_common)
					.setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_common);
			break;
		}

		errorPanel = (LinearLayout) findViewById(R.id.errorPanel);
		txtErrorMsg = (TextView) findViewById(R.id.errorText);

		// The image view's background must be an AnimationDrawable or this cast throws. Start is
		// posted to the view's queue so it runs after the view is attached, not during onCreate.
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		imgLoadView.post(new Runnable() {
			public void run() {
				loadAnimation.start(); // 开始动画
			}

		});

		// 是否联网
		if (syrotoUtils.isNetworkAvailable(this)) {
			ULog.i(TAG, "begin get version data.");
			versionTask = new VersionTask(this);
			versionTask.execute();
		} else {

			// With no network no task is started, so the screen stays in the error state until the
			// user exits.
			showErrorMsg("网络链接出错！");
		}

	}

	/**
	 * 版本处理
	 * 
	 * @param version
	 */
	public void postVersionData(VersionInfo version) {

		// A null version skips the update check and goes straight to the auth or main-page step.
		if (version != null) {
			int verCode = syrotoUtils.getVerCode(context,
					ApplicationFactory.getApplication().APP_PACKAGENAME());
			ULog.i(TAG, "currverCode: " + verCode);

			// The server code must be a decimal string such as "12", which is compared
			// numerically, so 12 against an installed 9 starts the download.
			int serverVerCode = Integer.parseInt(version.getVerCode());
			ULog.i(TAG, "serverVerCode: " + serverVerCode);

			// 如果服务器上版本大于当前版本
			if (serverVerCode > verCode) {

				// 停止动画，防止pop弹出dialog以后动画还在继续
				loadAnimation.stop();

				downTask = new DownLoadTask(this);
				// The first argument is the full download URL (VERSIONURL followed by the APK
				// name) and the second is the local file name. The return after execute keeps auth
				// and the main page from starting during the update.
				String[] arrArgs = {
						ApplicationFactory.getApplication().VERSIONURL()
								+ version.getApkname(),
						ApplicationFactory.getApplication().APKFILENAME() };
				downTask.execute(arrArgs);
				return;
			}
		}

		// 如果需要认证
		if (ApplicationFactory.getApplication().IS_NEED_CHECKUSER()) {
			ULog.i(TAG, "begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		} else {
			toMainPage();
		}

	}

	/**
	 * 到主页面
	 * 
	 */
	public void toMainPage() {

		// The HEAD request runs in doInBackground, off the UI thread, while onPostExecute runs on
		// the UI thread where the activity can be started.
		new AsyncTask<Integer, Object, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {

				// The portal URL is APP_DEFAULTURL(null) with the MAC address appended directly,
				// with no separator added here.
				String portalUrl = ApplicationFactory.getApplication()
						.APP_DEFAULTURL(null)
						+ SyrotoUtils.getInstance().getMacAddress(context,
								false);
				return getRespStatus(portalUrl);
			}

			@Override
			protected void onPostExecute(Integer result) {

				// Only exactly 200 counts as success; a redirect code or the -1 from a failed
				// request shows the error panel.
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
	 * 得到url的服务状态
	 * 
	 * @param httpurl
	 * @return response code
	 */
	public int getRespStatus(String httpurl) {

		// Stays -1 when the request throws an IOException, which the caller treats as a failure.
		int iCode = -1;

		try {

			HttpHead req = new HttpHead(httpurl);

			HttpClient client = new DefaultHttpClient();
			// 3000 ms to connect and 5000 ms to wait for data, so a dead portal fails within
			// seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			HttpResponse resp = client.execute(req);
			iCode = resp.getStatusLine().getStatusCode();
			client.getConnectionManager().shutdown();

		} catch (IOException e) {
			ULog.e(TAG, e.getMessage());
		}

		ULog.i(TAG, "getRespStatus:" + iCode);

		return iCode;
	}

	/**
	 * 显示重新连接提示信息
	 * 
	 * @param msg
	 */
	public void showErrorMsg(String msg) {

		showErrorFlag = true;

		// 停止动画，防止pop弹出dialog以后动画还在继续
		loadAnimation.stop();

		txtErrorMsg.setText(msg);
		errorPanel.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStop() {

		super.onStop();
		// Finishing on stop removes the loader once MainActivity covers it or the user leaves, so
		// it cannot be returned to.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean dispatchRtl = true;

		// In the error state DPAD_CENTER closes the activity and is consumed; all other keys go
		// through normal dispatch.
		if (showErrorFlag) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				finish();
				dispatchRtl = false;
			}

		}

		if (dispatchRtl) {

			dispatchRtl = super.dispatchKeyEvent(event);
		}

		return dispatchRtl;

	}
}
