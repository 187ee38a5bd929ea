/*
 * Hosts the portal WebView, which is built in code and added to ll_mainPage, and hands its setup
 * to a BaseSyrotoBiz from SyrotoBizFactory. The static mHandler lets other code drive the page:
 * what 0 calls the page's grabEvent(5404) JavaScript, and what 1 loads msg.obj as a URL. Every key
 * event is consumed and forwarded to the biz only while it grabs keys. onStop exits the app unless
 * ONSTOPTAG holds a non-empty value, and onRestart clears that value.
 */
package com.syroto.baduanjin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.factory.SyrotoBizFactory;
import com.syroto.utils.ULog;

/**
 * 主Activity
 */
public class MainActivity extends Activity{
	
	/** TAG标签 **/
	private final static String TAG = "MainActivity";
	
	/**
	 * This is null until initView runs and is replaced each time a MainActivity is created, so
	 * posting to it before then throws NullPointerException.
	 */
	public static Handler mHandler = null;
	private Activity ctx = null;
	
	private WebView webView = null;
	private LinearLayout llMainPage = null;
	
	/** 页面平台biz */
	private BaseSyrotoBiz syrotoBiz = null;
	
	/** onStop时的标识，为空时退出应用 */
	public static String ONSTOPTAG = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		ctx=this;
		initView();
		
	}
	
	/** 初始化页面 */
	private void initView(){
		webView = new WebView(ctx);
		llMainPage = (LinearLayout) this.findViewById(R.id.ll_mainPage);
		llMainPage.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this,webView);
		syrotoBiz.setWebViewInfo();
		mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch(msg.what){
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");
					break;
				case 1:
					// msg.obj must be non-null. Its text is loaded as given, so either a page URL
					// or a "javascript:" string works.
					webView.loadUrl(msg.obj.toString());
					break;
				}
			}
		};
	}
	
	@Override
	protected void onRestart() {
		ULog.i(TAG, "activity restart.");
		// Clearing the tag on restart means the next stop exits the app again unless the tag is
		// set once more.
		ONSTOPTAG="";
		super.onRestart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(syrotoBiz.getGrabKeyState()){
			syrotoBiz.grabEvent(event);
		}
		// Returning true swallows every key, including Back, so the system never handles keys
		// itself.
		return true;
	}
	
	@Override
	protected void onStop() {
		ULog.i(TAG, "activity stoped.");
		super.onStop();
		// Setting ONSTOPTAG to any non-empty string before this activity stops keeps the app
		// alive. An empty value calls exitApp.
		if(ONSTOPTAG.equals("")){
			syrotoBiz.exitApp();
		}
	}
	
}
