package com.syroto.muyingshipu;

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
 * Hosts a full-screen WebView, created in code and set up by the biz object that SyrotoBizFactory
 * returns. The static mHandler lets other code drive that WebView. dispatchKeyEvent forwards keys
 * to the biz object only while it is grabbing keys. The static ONSTOPTAG decides whether onStop
 * exits the app, and onRestart resets it.
 */
public class MainActivity extends Activity {

	private Activity ctx = null;
	private WebView webView;
	private BaseSyrotoBiz syrotoBiz = null;
	private static final String TAG = "MainActivity";
	private LinearLayout llMainPage;
	/**
	 * Static and reassigned in every initView, so messages always reach the WebView of the most
	 * recently created instance.
	 */
	public static Handler mHandler = null;
	
	public static String ONSTOPTAG = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		ctx = this;
		initView();
	}
	
	private void initView(){
		webView = new WebView(ctx);
		llMainPage = (LinearLayout) findViewById(R.id.ll_mainPage);
		llMainPage.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this, webView);
		syrotoBiz.setWebViewInfo();
		// dispatchMessage is overridden directly, so a Runnable callback on a Message is not run.
		// what 0 calls grabEvent(5404) in the page, what 1 loads msg.obj as a URL and needs a
		// non-null obj, and other values are ignored.
		mHandler = new Handler(){
			public void dispatchMessage(Message msg) {
				switch(msg.what){
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");  
					break;
				case 1:
					webView.loadUrl(msg.obj.toString());
				}
			}
		};
	}
	
	
	
	@Override
	protected void onRestart() {
		ULog.i(TAG, "activity restart.");
		ONSTOPTAG = "";
		super.onRestart();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (syrotoBiz.getGrabKeyState()) {
			syrotoBiz.grabEvent(event);
		}
		// Returning true consumes every key, back included, whether or not the biz object grabbed
		// it.
		return true;
	}

	@Override
	protected void onStop() {
		ULog.i(TAG, "activity stoped.");
		super.onStop();
		// An empty tag treats the stop as leaving the app and calls exitApp. A non-empty value set
		// before the stop keeps the app alive until onRestart clears it again.
		if (ONSTOPTAG.equals("")) {
			syrotoBiz.exitApp();
		}
	}
}
