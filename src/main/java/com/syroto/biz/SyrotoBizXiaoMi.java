/*
 * Supplies the service objects for this profile using the common data access, media play, smart
 * card and system setting classes, each bound to the hosting activity. Key handling first runs the
 * base class's grabEvent for every event. On key-down it then maps the volume, mute and back keys
 * to numeric codes and passes them to the page's JavaScript grabEvent function. The back key may
 * instead exit the app or step back in the WebView. Here the volume keys go to the page as codes
 * and are not written through data access.
 */
package com.syroto.biz;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.stb.impl.common.SyrotoDataAccessCommon;
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;
import com.syroto.utils.ULog;

public class SyrotoBizXiaoMi extends BaseSyrotoBiz{
	private static final String TAG = "SyrotoBizXiaoMi";
	private Activity context = null;
	public SyrotoBizXiaoMi(Activity ctx, WebView webView) {
		super(ctx, webView);
		context =ctx;
	}
	
	@Override
	public ISyrotoDataAccess getDataAccess() {
		ULog.i(TAG, "getDataAccess() method run.");
		// A new data access object is created on each call, and none is kept in this class.
		return new SyrotoDataAccessCommon(context);
	}

	@Override
	public ISyrotoMediaPlay getMediaPlay() {
		ULog.i(TAG, "getMediaPlay() method run.");
		return new SyrotoMediaPlayCommon(context);
	}

	@Override
	public ISyrotoSmartCard getSmartCard() {
		ULog.i(TAG, "getSmartCard() method run.");
		return new SyrotoSmartCardCommon(context);
	}

	@Override
	public ISyrotoSysSetting getSysSetting() {
		ULog.i(TAG, "getSysSetting() method run.");
		// The settings object receives syroto_ptIp and syroto_proxyIp from the application's
		// PT_IPPORT() and PROXY_IPPORT() values before it is returned.
		ISyrotoSysSetting syrotoSysSetting = new SyrotoSysSettingCommon(context);

		{
			syrotoSysSetting
							.setEnv(
											"syroto_ptIp",
											ApplicationFactory.getApplication()
															.PT_IPPORT());
			syrotoSysSetting
							.setEnv(
											"syroto_proxyIp",
											ApplicationFactory.getApplication()
															.PROXY_IPPORT());
		}

		return syrotoSysSetting;
	}

	
	@Override
	public void grabEvent(KeyEvent event) {
		// The base handling runs first for every action, so any effect it has on a key happens
		// before the mapping below.
		super.grabEvent(event);
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按下事件处理
			int keyCode = event.getKeyCode();
			ULog.i(TAG, "grabEvent keycode is : " + keyCode);
			
			int code = 0;
			switch (keyCode) {
			// Volume up and down send codes 595 and 596 to the page on key-down, leaving any
			// volume change to the page.
			case KeyEvent.KEYCODE_VOLUME_UP:
		        code = 595;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
		        code = 596;
				break;
			// On the default URL (APP_DEFAULTURL with an empty argument) the back key exits; on
			// the about URL it goes back in the WebView history; on any other page it sends code
			// 340.
			case KeyEvent.KEYCODE_BACK: // 返回键
				if (webView.getUrl().equals(ApplicationFactory.getApplication().APP_DEFAULTURL(""))) {
					exitApp();
				} else if (webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL())) {
					webView.goBack();
				} else {
					code = 340;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE: // 静音键
				code = 597;
				break;
			}

			// Keys left at code 0, such as an unmapped key or a back key that exited or went back,
			// send nothing to the page.
			if (code != 0) {
				ULog.i(TAG, "javascript:grabEvent(" + code + ")");
				webView.loadUrl("javascript:grabEvent(" + code + ")"); // 把按键码传给web页
			}
		}
	}
}
