/*
 * Hosts one WebView that fills the main layout and is configured by a business object from the
 * factory. Other code drives the page through the static mHandler, and keys reach the business
 * object only while it asks to grab them.
 */
package com.syroto.chengshiquan;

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
 * 
 * 一级主页面，只有一个webview。
 * 
 */
public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	private Activity ctx = null;
	private WebView webView ;
	private BaseSyrotoBiz syrotoBiz = null;

	public static Handler mHandler = null;
	/**
	 * An empty value on stop makes the activity exit the app; onRestart resets it to empty.
	 */
	public static String ONSTOPTAG = "";
	
	private LinearLayout llMainPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		
		ctx = this;
		initView();
	}

    private void initView(){
		webView = new WebView(ctx);
		llMainPage = (LinearLayout)findViewById(R.id.ll_mainPage);
		llMainPage.addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		syrotoBiz=SyrotoBizFactory.getSyrotoBiz(this,webView);
		syrotoBiz.setWebViewInfo();
	
		mHandler =new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				// A what of 0 sends event 5404 to the page's grabEvent, and a what of 1 loads the
				// text of msg.obj as a URL; other values are ignored.
				switch (msg.what) {
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");//向页面发送5404事件
					break;

				case 1:
					webView.loadUrl(msg.obj.toString());//url
					break;
				}
			};
		};
	}

	@Override
	protected void onRestart() {
		ULog.i(TAG, "activity restart.");
		ONSTOPTAG = "";
		super.onRestart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (syrotoBiz.getGrabKeyState()) {
			syrotoBiz.grabEvent(event);
		}
		// Every key is consumed, so the system's default key handling never runs here.
		return true;
	}

	@Override
	protected void onStop() {
		ULog.i(TAG, "activity stoped.");
		super.onStop();
		if (ONSTOPTAG.equals("")) {
			syrotoBiz.exitApp();
		}
	}

}
