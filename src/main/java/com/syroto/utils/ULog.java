/*
 * Wraps android.util.Log per level, passing each message through String.valueOf so a null is
 * logged as the text null.
 */
package com.syroto.utils;

import android.util.Log;

/**
 * 日志输出，消息可以为null（如e.getMessage()）
 */
public class ULog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
