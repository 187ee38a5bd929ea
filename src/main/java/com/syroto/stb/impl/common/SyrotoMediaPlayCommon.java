/*
 * Method-less media bridge; the constructor ignores its context.
 */
package com.syroto.stb.impl.common;

import android.content.Context;

import com.syroto.stb.ISyrotoMediaPlay;

public class SyrotoMediaPlayCommon implements ISyrotoMediaPlay {

	public SyrotoMediaPlayCommon(Context ctx) {
	}
}
