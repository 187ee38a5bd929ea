/*
 * Hosts a WebView added at runtime and hands it to a business object from SyrotoBizFactory, which
 * configures it and receives grabbed keys. A static handler lets other code drive the page, and
 * the static ONSTOPTAG decides whether stopping exits the app.
 */
package com.syroto.dianshiguahao;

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
	/**
	 * Null until the first initView, then replaced by each new instance; what 0 runs the
	 * grabEvent(5404) script, what 1 loads a URL, other values do nothing.
	 */
	public static Handler mHandler = null;
	// stop 标签
	public static String ONSTOPTAG = "";

	private LinearLayout llMainPage;

	private Activity ctx = null;

	// 业务处理类
	private BaseSyrotoBiz syrotoBiz = null;
	// 显示页面webview
	private WebView webView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		ctx = this;
		// 初始化页面
		initView();
	}

	/**
	 * 页面初试化
	 */
	private void initView() {
		// 动态添加WebView组件
		webView = new WebView(ctx);
		llMainPage = (LinearLayout)findViewById(R.id.ll_mainPage);
		llMainPage.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// 业务处理对象初始化
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this, webView);
		// 设置业务计算类
		syrotoBiz.setWebViewInfo();
		// 启动页面配置
		mHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");
					break;
				case 1:
					// msg.obj must be non-null; its string form is loaded as the URL.
					webView.loadUrl(msg.obj.toString());
					break;
				}
			};
		};
	}

	/**
	 * activity重启到前台时调用
	 */
	@Override
	protected void onRestart() {
		ULog.i(TAG, "activity restart.");
		// Cleared so the next stop exits the app unless the tag is set again before it.
		ONSTOPTAG = "";
		super.onRestart();
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 抓取键值事件
		if (syrotoBiz.getGrabKeyState()) {
			syrotoBiz.grabEvent(event);
		}
		// Returning true consumes every key, back included, whether or not grab state is on.
		return true;
	}

	/**
	 * 关闭activity的时候调用
	 */
	@Override
	protected void onStop() {
		ULog.i(TAG, "activity stoped.");
		super.onStop();
		// Any non-empty tag makes this stop skip exitApp.
		if (ONSTOPTAG.equals("")) {
			syrotoBiz.exitApp();
		}
	}
	
}
