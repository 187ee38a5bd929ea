/*
 * Runs the startup screen: a looping load animation starts, the network is checked, and a version
 * check begins; postVersionData then downloads a newer APK, starts a user check, or probes the
 * portal URL. toMainPage probes on a background task and opens MainActivity only on HTTP 200. Each
 * failure path shown here goes through showErrorMsg, which stops the animation, shows the error
 * panel and lets the center key close the screen.
 */
package com.syroto.dianshiguahao_gd;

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
	// 加载图像panel
	private View loadingView = null;
	// 错误信息panel
	private LinearLayout errorPanel = null;
	// 错误信息显示
	private TextView txtErrorMsg = null;
	// 加载动画执行类
	private AnimationDrawable loadAnimation = null;
	// 错误信息显示标志
	private boolean showErrorFlag = false;
	// 加载图像view
	private ImageView imgLoadView = null;
	// 检查版本更新任务
	private VersionTask versionTask = null;
	// 检查用户认证任务
	private AuthTask authTask = null;
	// 下载apk任务
	private DownLoadTask downTask = null;

	/**
	 * Kept so the anonymous AsyncTask in toMainPage can reach the activity, because this inside it
	 * means the task.
	 */
	private Context context = null;

	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_page);
		// 起广告用信息初始化
		initView();
	}

	/**
	 * 起广告页面View初始化
	 */
	private void initView() {
		// 加载图像界面 LinearLayout
		loadingView = findViewById(R.id.loadPanel);
		// 系统类型固定为0，总是使用通用加载界面
		switch (IApplication.STB_TAG_FLAG) {
		// Flag 3 selects the aLi background and image view, any other value the common ones; both
		// paths set imgLoadView before its background is read.
		case 3:
			loadingView.setBackgroundResource(R.drawable.loading_bg_ali);
			findViewById(R.id.ll_loadImgPanel_aLi).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_aLi);
			break;

		default:
			loadingView.setBackgroundResource(R.drawable.loading_bg);
			findViewById(R.id.ll_loadImgPanel_common).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) findViewById(R.id.load_imgView_common);
			break;
		}
		
		// 错误信息 LinearLayout
		errorPanel = (LinearLayout) findViewById(R.id.errorPanel);
		// 错误信息 TextView
		txtErrorMsg = (TextView) findViewById(R.id.errorText);
		// 加载动画开启
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		// Posted so start runs after the view is attached; calling it directly during onCreate can
		// leave the animation on its first frame.
		imgLoadView.post(new Runnable() {
			@Override
			public void run() {
				loadAnimation.start();
			}
		});
		// 检查网络是否连接
		if (syrotoUtils.isNetworkAvailable(this)) {
			// 联网获取版本数据
			ULog.i(TAG, "begin get version data.");
			versionTask = new VersionTask(this);
			versionTask.execute();
		} else {
			showErrorMsg("网络链接出错！");
		}
	}

	/**
	 * 版本获取数据后，版本信息数据放入到页面
	 * 
	 * @param version
	 *            版本信息
	 */
	public void postVersionData(VersionInfo version) {
		// A null version skips the update check. Example: installed code 5 and server "7" give 7 >
		// 5, so the download starts and the method returns; server "5" is not greater, so flow
		// continues below.
		if (version != null) {
			// 获取当前app版本号
			int verCode = syrotoUtils.getVerCode(context,
					ApplicationFactory.getApplication().APP_PACKAGENAME());
			ULog.i(TAG, "currverCode: " + verCode);
			// Integer.parseInt throws NumberFormatException if the server string is not a decimal
			// integer.
			int serverVerCode = Integer.parseInt(version.getVerCode());
			ULog.i(TAG, "serverVerCode: " + serverVerCode);
			if (serverVerCode > verCode) {
				loadAnimation.stop();
				downTask = new DownLoadTask(this);
				// Arguments: download URL from VERSIONURL plus the APK name, then the local file
				// name from APKFILENAME.
				downTask.execute(new String[] {
						ApplicationFactory.getApplication().VERSIONURL() + version.getApkname(),
						ApplicationFactory.getApplication().APKFILENAME() });
				return;
			}
		}
		if (ApplicationFactory.getApplication().IS_NEED_CHECKUSER()) {
			// 用户认证数据获取
			ULog.i(TAG, "begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		} else {
			toMainPage();
		}
	}
	
	/**
	 * 访问门户页面，如果访问正常跳转到主页面
	 */
	public void toMainPage() {
		// doInBackground makes the blocking HEAD request off the UI thread; onPostExecute runs
		// back on the UI thread, where starting an activity and changing views is allowed.
		new AsyncTask<Integer,Object,Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				// 门户url
				String portalUrl = ApplicationFactory.getApplication().APP_DEFAULTURL(null) + SyrotoUtils.getInstance().getMacAddress(context, false);
				// 获取response http code
				return getRespStatus(portalUrl);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				// Any status but 200, including -1 from a failed request, shows the error rather
				// than opening MainActivity.
				if(result == 200){
					// 打开页面
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					ULog.e(TAG, "open portal page error, response http code is:" + result);
					showErrorMsg("访问链接出错！");
				}
			}
		}.execute();
	}
	
	/**
	 * 获取目标url的返回http code
	 * @param url 目标url
	 * @return 返回http code
	 */
	public int getRespStatus(String url) {
		// Stays -1 and is returned as such when an IOException, such as a timeout or refused
		// connection, is caught.
		int status = -1;
		try {
			HttpHead head = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			// The blocking request is bounded by a 3000 ms connect and a 5000 ms read timeout.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			HttpResponse resp = client.execute(head);
			status = resp.getStatusLine().getStatusCode();
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			ULog.e(TAG, e.getMessage());
		}
		ULog.i(TAG, "getRespStatus:" + status);
		return status;
	}

	/**
	 * 错误信息显示
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void showErrorMsg(String msg) {
		// The flag arms the center key in dispatchKeyEvent; loadAnimation must already be set, as
		// initView does before its own call here.
		showErrorFlag = true;
		loadAnimation.stop();
		txtErrorMsg.setText(msg);
		errorPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭应用
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The center key closes the screen only after an error; otherwise every key takes the
		// default path.
		if (showErrorFlag && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			finish();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
