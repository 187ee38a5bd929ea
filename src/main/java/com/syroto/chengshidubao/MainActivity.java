/*
 * Hosts the main WebView, added to fill ll_mainPage, and hands it to a profile-specific
 * BaseSyrotoBiz from SyrotoBizFactory, which sets it up and handles keys. A static Handler lets
 * other code drive the page: what 0 calls grabEvent(5404) in the page and what 1 loads the URL
 * given in msg.obj. The static ONSTOPTAG decides whether stopping the activity exits the app;
 * onRestart clears it.
 */
package com.syroto.chengshidubao;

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

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	
	//主窗体
	private Activity ctx = null; 
	// Global Layout Element
	private WebView webView = null;
	private LinearLayout llMainPage = null;
	
	private BaseSyrotoBiz syrotoBiz = null;
	
	/**
	 * Static, so code outside the activity can post to it; each initView replaces it with a
	 * handler bound to the current WebView.
	 */
	public static Handler mHandler = null;

	/**
	 * While this is empty, onStop exits the whole app; a non-empty value set elsewhere keeps the
	 * app alive through a stop, and onRestart resets it to empty.
	 */
	public static String ONSTOPTAG="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		ctx = this;
		initView();
	}

	/**
	 * 初始化界面元素
	 * @return void 
	 */ 
	private void initView() {
		webView = new WebView(ctx);
		llMainPage = (LinearLayout) findViewById(R.id.ll_mainPage);
		llMainPage.addView(webView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		//处理WebView内链接界面的业务
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this, webView);
		syrotoBiz.setWebViewInfo();
		
		mHandler=new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0://通知web页按键码5404
					webView.loadUrl("javascript:grabEvent(5404)");
					break;
				case 1://动态跳转URL
					// For message 1, msg.obj must be non-null; its toString() value is loaded as
					// the URL.
					webView.loadUrl(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onRestart() {
		ULog.i(TAG, "activity restart.");
		ONSTOPTAG="";
		super.onRestart();
	}

	//捕捉按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Always returns true, so every key event is consumed here and never reaches the default
		// activity handling, even when the biz is not grabbing keys.
		if(syrotoBiz.getGrabKeyState()){
			syrotoBiz.grabEvent(event);
		}
	    return true;
	}

	@Override
	protected void onStop() {
		ULog.i(TAG, "activity stoped.");
		super.onStop();
	// An empty tag means the stop was not expected, so the biz exits the app.
	if(ONSTOPTAG.equals(""))
		syrotoBiz.exitApp();
	}
}
