/*
 * Splash screen that plays a loading animation and decides whether to update the app, authenticate
 * the user or open the main page. initView checks the network and starts a VersionTask.
 * postVersionData takes the version result and either downloads a newer APK or moves on to an
 * AuthTask or straight to toMainPage. toMainPage sends a background HEAD request to the portal URL
 * and opens MainActivity only when it answers 200. Any failure goes through showErrorMsg, which
 * stops the animation, shows the error panel and sets the flag that lets the centre key close the
 * screen.
 */
package com.syroto.muyingshipu;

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
 * 加载页面activity
 * 
 */

public class LoadActivity extends BaseLoadActivity {

	private static final String TAG = "LoadActivity";
	private View loadingView = null;
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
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

	/**
	 * 加载页面数据初始化
	 */
	private void initView() {
		loadingView = findViewById(R.id.loadPanel);
		// the platform id is fixed at build time; 3 selects the ALi layout
		switch (IApplication.STB_TAG_FLAG) {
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
		// The chosen image view's background must be an AnimationDrawable, or this cast throws;
		// both the ALi and common layouts therefore need one.
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		// Posting to the view's queue delays start() until the view is attached and laid out,
		// which lets the frame animation actually run when started during onCreate.
		imgLoadView.post(new Runnable() {
			@Override
			public void run() {
				loadAnimation.start();
			}
		});
		// Without a network no task starts at all, and the user only sees the error panel.
		if (syrotoUtils.isNetworkAvailable(this)) {
			ULog.i(TAG, "begin get version data.");
			versionTask = new VersionTask(this);
			versionTask.execute();
		} else {
			showErrorMsg("网络链接出错！");
		}
	}

	/**
	 * 版本检查数据获取后，开始用户鉴权或直接进入主页面
	 */
	public void postVersionData(VersionInfo version) {
		// A null version skips the update check and goes straight to the auth decision.
		if (version != null) {
			int verCode = syrotoUtils.getVerCode(context, ApplicationFactory
					.getApplication().APP_PACKAGENAME());
			ULog.i(TAG, "currverCode: " + verCode);
			// The server code comes as a string, and Integer.parseInt throws NumberFormatException
			// if it is not numeric; nothing here catches that.
			int serverVerCode = Integer.parseInt(version.getVerCode());
			ULog.i(TAG, "serverVerCode: " + serverVerCode);
			// Only a strictly newer server build triggers a download. For example, installed 5 and
			// server 6 downloads and returns; 6 against 6 continues to auth or the main page.
			if(serverVerCode > verCode){
				loadAnimation.stop();
				downTask = new DownLoadTask(this);
				// The download task gets two arguments: the APK URL, built by plain concatenation
				// of VERSIONURL and the APK name, and the local file name to save it as.
				String[] arrArgs = {ApplicationFactory.getApplication().VERSIONURL()
						+ version.getApkname(), ApplicationFactory.getApplication().APKFILENAME() };
				downTask.execute(arrArgs);
				return ;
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
	 * 用户鉴权数据获取到后，开始前往主页面
	 */
	public void toMainPage() {

		// The HTTP check runs on a worker thread, and onPostExecute handles the result on the UI
		// thread, where it may start an activity or update views.
		new AsyncTask<Integer, Object, Integer>() {

			protected Integer doInBackground(Integer... data) {
				String portalUrl = ApplicationFactory.getApplication()
						.APP_DEFAULTURL(null);
				// The MAC address is appended directly to the default URL with no separator, so
				// APP_DEFAULTURL must already end in whatever the query expects.
				portalUrl = portalUrl + SyrotoUtils.getInstance().getMacAddress(context, false);
				return getRespStatus(portalUrl);
			}

			protected void onPostExecute(Integer result) {
				// Only exactly 200 proceeds. Redirects, other codes and the -1 returned on an I/O
				// failure all show the error panel.
				if (result.intValue() == 200) {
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
	 * Sends a HEAD request with a 3 s connect timeout and a 5 s read timeout and returns the
	 * status code. It returns -1 if an IOException occurs.
	 */
	public int getRespStatus(String url) {
		int status = -1;
		try {
			HttpHead httpReq = new HttpHead(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			HttpResponse httpRsp = httpClient.execute(httpReq);
			status = httpRsp.getStatusLine().getStatusCode();
			httpClient.getConnectionManager().shutdown();
		} catch (IOException ex) {
			ULog.e(TAG, ex.getMessage());
		}
		ULog.i(TAG, "getRespStatus:" + status);
		return status;
	}

	public void showErrorMsg(String msg) {
		// The flag changes dispatchKeyEvent so that DPAD_CENTER closes the screen once an error is
		// shown.
		showErrorFlag = true;
		loadAnimation.stop();
		txtErrorMsg.setText(msg);
		errorPanel.setVisibility(View.VISIBLE);
	}

	protected void onStop() {
		super.onStop();
		// Finishing on every stop keeps the splash screen off the back stack, including when
		// MainActivity is started over it.
		finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		boolean isRet = true;
		// While an error is shown, the centre key finishes the activity and the event is not
		// passed on. All other keys get normal dispatch.
		if (showErrorFlag && key == KeyEvent.KEYCODE_DPAD_CENTER) {
			finish();
			isRet = false;
		} else {
			isRet = super.dispatchKeyEvent(event);
		}
		return isRet;
	}
}
