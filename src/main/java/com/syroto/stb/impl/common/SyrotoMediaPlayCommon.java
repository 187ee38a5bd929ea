package com.syroto.stb.impl.common;

import android.content.Context;

import com.syroto.stb.ISyrotoMediaPlay;

public class SyrotoMediaPlayCommon implements ISyrotoMediaPlay {
	private Context context = null;

	public SyrotoMediaPlayCommon(Context ctx) {
		this.context = ctx;
	}
}
