/*
 * Drives the startup screen as a chain of asynchronous steps. initView shows a looping animation
 * and starts a VersionTask only when a network connection is present. postVersionData then takes
 * one of three paths: start a download, run an AuthTask, or go to toMainPage. toMainPage sends a
 * HEAD request to the portal off the UI thread and opens MainActivity only on status 200. Any
 * failure calls showErrorMsg, which stops the animation and sets showErrorFlag, and that flag
 * switches dispatchKeyEvent into quit-on-centre-key mode.
 */
package com.syroto.baduanjin;

import android.app.Activity;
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
 * 启动加载
 */
public class LoadActivity extends BaseLoadActivity{

	/** TAG标签 **/
	private final static String TAG = "LoadActivity";
	
	/** 应用启动等待flag **/
	private View loadingView = null;
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
	private boolean showErrorFlag = false;
	private ImageView imgLoadView = null;
	
	/** 版本信息 **/
	private VersionTask versionTask = null;
	
	/** 用户鉴权信息 **/
	private AuthTask authTask = null;
	
	/** 版本升级包下载 **/
	private DownLoadTask downTask = null;
	
	/** 变量 **/
	private Context context = null;
	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		context = this;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_page);
		initView();
	}

	/** 初始化页面 */
	private void initView(){
		loadingView = this.findViewById(R.id.loadPanel);
		
		//根据STB标签进行对应的显示
		switch (IApplication.STB_TAG_FLAG) {
		// Only an STB_TAG_FLAG of 3 selects the Ali background and image panel. Every other value
		// falls to the common panel.
		case 3:
			loadingView.setBackgroundResource(R.drawable.loading_bg_ali);
			this.findViewById(R.id.ll_loadImgPanel_aLi).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) this.findViewById(R.id.load_imgView_aLi);
			break;
		default:
			loadingView.setBackgroundResource(R.drawable.loading_bg);
			this.findViewById(R.id.ll_loadImgPanel_common).setVisibility(View.VISIBLE);
			imgLoadView = (ImageView) this.findViewById(R.id.load_imgView_common);
			break;
		}
		errorPanel = (LinearLayout) this.findViewById(R.id.errorPanel);
		txtErrorMsg = (TextView) this.findViewById(R.id.errorText);		
		// The cast requires the chosen ImageView's background to be an AnimationDrawable;
		// otherwise it throws ClassCastException.
		loadAnimation = (AnimationDrawable) imgLoadView.getBackground();
		//在视图就绪后启动动画
		imgLoadView.post(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            loadAnimation.start();
	        }
	    });
		
		//进行版本更新操作
		if(syrotoUtils.isNetworkAvailable(this)){	//检查是否有网络连接
			ULog.i(TAG, "begin get version data.");
			
			//检查是否有版本更新，并进行相应的执行操作，else 无版本更新则检测是否需要进入鉴权，进入鉴权->到主页
			versionTask = new VersionTask(this);
			versionTask.execute();
		}else{
			// No task is started here, so startup stops on the error panel until the user quits.
			showErrorMsg("网络链接出错！");
		}
	}
	
	/**
	 * 检测版本更新情况回调方法
	 */
	public void postVersionData(VersionInfo version){
		// A null result, such as from a failed version fetch, skips the upgrade check and moves on
		// to auth or the main page.
		if(version != null){//检查是否获取到版本信息
			int verCode = syrotoUtils.getVerCode(context, ApplicationFactory.getApplication().APP_PACKAGENAME());
			ULog.i(TAG,"currverCode: "+verCode);
			
			// parseInt throws NumberFormatException if the server's version code is not a plain
			// integer.
			int serverVerCode = Integer.parseInt(version.getVerCode());
			ULog.i(TAG,"serverVerCode: "+serverVerCode);
			
			// Only a strictly newer server code triggers a download. For example, installed 5 and
			// server 6 downloads, while 5 and 5 continues below.
			if(serverVerCode > verCode){//检查是否有升级版本
				loadAnimation.stop();
				downTask = new DownLoadTask(this);
				String[] arrArgs = new String[]{ApplicationFactory.getApplication().VERSIONURL()+version.getApkname(),ApplicationFactory.getApplication().APKFILENAME()};
				downTask.execute(arrArgs);
				// Returning here skips both auth and the main page while the download runs.
				return;
			}			
		}
		//检查是否进行用户信息检测
		if(ApplicationFactory.getApplication().IS_NEED_CHECKUSER()){
			ULog.i(TAG, "begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		}else{
			//无用户信息检测，直接进入HOME主页
			this.toMainPage();
		}
	}
	
	/** 成功检测后跳转到主页面 */
	public void toMainPage(){
		// The blocking HEAD request runs in doInBackground, because Android rejects network calls
		// on the main thread. onPostExecute then runs on the UI thread and can start activities or
		// show the error panel.
		new AsyncTask<Integer,Object,Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// Passing null reads the portal URL without replacing it. The MAC address is
				// appended after its trailing "deid=".
				String portalUrl = ApplicationFactory.getApplication().APP_DEFAULTURL(null)+SyrotoUtils.getInstance().getMacAddress(context, false);
				return getRespStatus(portalUrl);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				// Only exactly 200 counts as success. A redirect, an error code or the -1 failure
				// value all show the error panel.
				if(result ==200){
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					// finish removes the load screen, so it is not left behind MainActivity.
					finish();
				}else{
					ULog.e(TAG, "open portal page error, response http code is:"+result);
					showErrorMsg("访问链接出错！");
				}
			}	
		}.execute();
	}
	
	/** 获取响应状态 */
	public int getRespStatus(String url){
		// -1 is returned when execute throws an IOException, for example on a timeout.
		int status = -1;
		try {
	        //创建HttpHead对象。  
			HttpHead request = new HttpHead(url);  
			HttpClient httpClient = new DefaultHttpClient();  
			// The connection times out after 3 s and the socket read after 5 s, so a dead portal
			// fails within about 8 s.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
	        //发送HEAD请求  
			HttpResponse httpResponse = httpClient.execute(request);  
	        //获取响应状态码  
	        status = httpResponse.getStatusLine().getStatusCode(); 
	        httpClient.getConnectionManager().shutdown();
		} catch (IOException e) {
			ULog.e(TAG, e.getMessage());
		}
		ULog.i(TAG, "getRespStatus:"+status);
		return status;
	}
	
	/** 关闭loadpanel显示模式 显示错误信息 */
	public void showErrorMsg(String msg){
		// This flag makes dispatchKeyEvent treat the centre key as quit.
		showErrorFlag = true;
		loadAnimation.stop();
		txtErrorMsg.setText(msg);
		errorPanel.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * 系统退出监听 */
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means the load screen never resumes; leaving it, whether for
		// MainActivity or home, destroys it.
		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent) */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean methodResult = false;
		if(showErrorFlag){
			switch(event.getKeyCode()){
				// In error mode the centre key closes the screen and is not passed to the
				// framework. Other keys behave normally.
				case KeyEvent.KEYCODE_DPAD_CENTER:
					methodResult = false;
					this.finish();
					return methodResult;
				default:
					methodResult = super.dispatchKeyEvent(event);
					break;
			}
		}else{
			methodResult = super.dispatchKeyEvent(event);
		}
		return methodResult;
	}
	
}
