/*
 * Creates and caches one IApplication implementation, picking the concrete class from
 * IApplication.STB_TAG_FLAG on the first getApplication call and returning that same object on
 * every later call.
 */
package com.syroto.factory;

import com.syroto.application.ALiTVApplication;
import com.syroto.application.CommonApplication;
import com.syroto.application.IApplication;
import com.syroto.application.NmgltApplication;
import com.syroto.application.XiaoMiApplication;
import com.syroto.utils.ULog;

/**
 * Title: ApplicationFactory Description: application工厂
 */
public class ApplicationFactory {

	private static final String TAG = "ApplicationFactory";
	/**
	 * Cached instance; it stays null until the first getApplication call fills it, after which the
	 * switch never runs again.
	 */
	private static IApplication application = null;

	/**
	 * 获取application
	 * 
	 * @return IApplication
	 */
	public static IApplication getApplication() {

		if (application == null) {

			// 版本类型编译时固定为0（通用版）
			switch (IApplication.STB_TAG_FLAG) {
			case 0:
				application = new CommonApplication();
				ULog.i(TAG, "create CommonApplication.");
				break;

			case 1:
				application = new NmgltApplication();
				ULog.i(TAG, "create NmgltApplication.");
				break;

			case 2:
				application = new XiaoMiApplication();
				ULog.i(TAG, "create XiaoMiApplication.");
				break;
			case 3:
				application = new ALiTVApplication();
				ULog.i(TAG, "create ALiTVApplication.");
				break;

			// Any flag value outside 0 to 3 falls back to CommonApplication, the same class as
			// case 0, so every call returns a non-null instance.
			default:
				application = new CommonApplication();
				ULog.i(TAG, "create default, CommonApplication.");
				break;
			}

		}

		return application;
	}

}
