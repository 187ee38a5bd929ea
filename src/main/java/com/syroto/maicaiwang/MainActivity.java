/*
 * Hosts a full-screen WebView built in code and hands it to the business object from
 * SyrotoBizFactory, which configures it and handles keys while grabbing is on. The static mHandler
 * lets other code drive the page: message 0 runs grabEvent(5404) in JavaScript and message 1 loads
 * msg.obj as a URL. On stop the app exits unless ONSTOPTAG was made non-empty, and onRestart
 * clears the tag again.
 */
package com.syroto.maicaiwang;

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
 * Title: MainActivity Description: 主页面
 * 
 */
public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";

	public static Handler mHandler = null;

	private Activity ctx = null;
	private WebView webView;

	private LinearLayout llMainPage;
	private BaseSyrotoBiz syrotoBiz = null;

	// 停止时的标记，值为空时onStop中退出APP
	public static String ONSTOPTAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main_page);

		ctx = this;

		initView();
	}

	/**
	 * 初始化view组件
	 */
	private void initView() {

		webView = new WebView(ctx);
		llMainPage = (LinearLayout) findViewById(R.id.ll_mainPage);

		llMainPage
				.addView(webView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
		// 获取业务逻辑
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this, webView);
		// The factory binds the business object to this webView, so setup must follow that call.
		syrotoBiz.setWebViewInfo();

		// Created in initView on the UI thread, so the loadUrl calls it makes run on that thread.
		mHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");
					break;
				case 1:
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

		ONSTOPTAG = "";

		super.onRestart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (syrotoBiz.getGrabKeyState()) {

			syrotoBiz.grabEvent(event);

		}

		// Returns true for every key, so no key, Back included, reaches default handling; keys
		// only take effect through grabEvent.
		return true;

	}

	@Override
	protected void onStop() {

		ULog.i(TAG, "activity stoped.");

		super.onStop();

		// 退出程序
		if (ONSTOPTAG.equals("")) {

			syrotoBiz.exitApp();

		}

	}
}
