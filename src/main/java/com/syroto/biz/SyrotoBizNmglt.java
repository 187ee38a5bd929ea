/*
 * Supplies the service objects for this profile (data access, media play, smart card, system
 * settings), each built on the hosting activity, and turns remote-control key events into page or
 * app actions. On key-down, a key is mapped to a numeric code, which is passed to the page's
 * JavaScript grabEvent function, or the key triggers an app exit or a WebView back step. On
 * key-up, the volume keys change a volume value shared through SyrotoDataAccessNmglt and write it
 * through the data access object. That key-up path uses the dataAccess field, so getDataAccess
 * must have run before any volume key is released.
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
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;
import com.syroto.stb.impl.nmglt.SyrotoDataAccessNmglt;
import com.syroto.utils.ULog;

public class SyrotoBizNmglt extends BaseSyrotoBiz{
	private static final String TAG = "SyrotoBizNmglt";
	private Activity context = null;
	/**
	 * Holds the object returned by the last getDataAccess call; each call replaces it with a new
	 * instance, and grabEvent writes the volume through it.
	 */
	ISyrotoDataAccess dataAccess = null;
	public SyrotoBizNmglt(Activity ctx, WebView webView) {
		super(ctx, webView);
		context =ctx;
	}

	@Override
	public void exitApp() {
		context.finish();
		// finish() alone only closes the activity; System.exit(0) then ends the whole process.
		System.exit(0);
	}

	@Override
	public ISyrotoDataAccess getDataAccess() {
		ULog.i(TAG, "getDataAccess() method run.");
		dataAccess = new SyrotoDataAccessNmglt(context);
		return dataAccess;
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
		// Before the settings object is returned, two environment entries are filled from the
		// application's address values: syroto_ptIp from PT_IPPORT() and syroto_proxyIp from
		// PROXY_IPPORT().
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
		int keycode = event.getKeyCode();

		// Only key-down events are mapped to page codes here; key-up events are used just for
		// volume changes below.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按下事件处理
			ULog.i(TAG, "grabEvent keycode is : " + keycode);
			// A code of 0 means nothing is sent to the page, as with the menu key or a back key
			// that exits or goes back.
			int code = 0;

			switch (keycode) {
			case KeyEvent.KEYCODE_MENU: // 菜单键
				exitApp();
				break;
			case KeyEvent.KEYCODE_ESCAPE: // ESC键 =返回键
				code = 340;
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE: // 静音键
				code = 597;
				break;
			case KeyEvent.KEYCODE_BACK: // 返回键
				// The back key has three outcomes: on the default URL (APP_DEFAULTURL with an
				// empty argument) the app exits; on the about URL the WebView steps back in its
				// history; on any other page code 340 is sent, the same code as ESC.
				if (webView.getUrl().equals(ApplicationFactory.getApplication().APP_DEFAULTURL(""))) {
					exitApp();
				} else if (webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL())) {
					webView.goBack();
				} else {
					code = 340;
				}
				break;
			}

			// The chosen code is injected by loading a javascript: URL, so the page must define
			// grabEvent to receive it.
			if (code != 0) {
				ULog.i(TAG, "javascript:grabEvent(" + code + ")");
				webView.loadUrl("javascript:grabEvent(" + code + ")"); // 把按键码传给web页
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) { // 抬起事件 /系统音量键盘事件
			switch (keycode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
            	// currVolumnValue is static, so every SyrotoDataAccessNmglt instance sees the same
            	// count; each key release moves it by one and stores it as a decimal string, e.g.
            	// 10 becomes 11 and "11" is written under OutputVolumn.
            	SyrotoDataAccessNmglt.currVolumnValue ++;
            	dataAccess.setInfo("OutputVolumn", "OutputVolumn", SyrotoDataAccessNmglt.currVolumnValue+"");
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
            	SyrotoDataAccessNmglt.currVolumnValue --;
            	dataAccess.setInfo("OutputVolumn", "OutputVolumn", SyrotoDataAccessNmglt.currVolumnValue+"");
				break;
			default:
				break;
			}
		}

	}

}
