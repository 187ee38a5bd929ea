/*
 * Method-less smart card bridge; the constructor ignores its context.
 */
package com.syroto.stb.impl.common;

import android.content.Context;

import com.syroto.stb.ISyrotoSmartCard;

public class SyrotoSmartCardCommon implements ISyrotoSmartCard {

	public SyrotoSmartCardCommon(Context ctx) {
	}
}
