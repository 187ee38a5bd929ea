package com.syroto.factory;

import android.app.Activity;
import android.webkit.WebView;

import com.syroto.application.IApplication;
import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.biz.SyrotoBizALiYunTV;
import com.syroto.biz.SyrotoBizCommon;
import com.syroto.biz.SyrotoBizNmglt;
import com.syroto.biz.SyrotoBizXiaoMi;
import com.syroto.utils.ULog;

/**
 * 
 * 
 * Title: SyrotoBizFactory
 * 
 * Description: 逻辑对象工厂
 * 
 */
public class SyrotoBizFactory {

	private static final String TAG = "SyrotoBizFactory";
	/**
	 * Holds the object built for the latest WebView.
	 */
	private static BaseSyrotoBiz syrotoBiz = null;

	/**
	 * 获取逻辑处理对象
	 * 
	 * @param act
	 * @return BaseSyrotoBiz
	 */
	public static BaseSyrotoBiz getSyrotoBiz(Activity act, WebView webview) {

		// A new object is built for each new WebView; calls with the same webview return it unchanged.
		if (syrotoBiz == null || syrotoBiz.webView != webview) {

			// 版本类型编译时固定为0（通用版）
			switch (IApplication.STB_TAG_FLAG) {
			case 0:
				syrotoBiz = new SyrotoBizCommon(act, webview);
				ULog.i(TAG, "create SyrotoBizCommon.");
				break;

			case 1:
				syrotoBiz = new SyrotoBizNmglt(act, webview);
				ULog.i(TAG, "create SyrotoBizNmglt.");
				break;

			case 2:
				syrotoBiz = new SyrotoBizXiaoMi(act, webview);
				ULog.i(TAG, "create SyrotoBizXiaoMi.");
				break;

			case 3:
				syrotoBiz = new SyrotoBizALiYunTV(act, webview);
				ULog.i(TAG, "create SyrotoBizALiYunTV.");
				break;

			default:
				syrotoBiz = new SyrotoBizCommon(act, webview);
				ULog.i(TAG, "create default, SyrotoBizCommon.");
				break;
			}

		}

		return syrotoBiz;
	}

}
