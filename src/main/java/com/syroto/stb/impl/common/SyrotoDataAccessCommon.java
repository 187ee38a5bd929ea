/*
 * Adds nothing: the constructor hands its context to SyrotoDataAccessALi, whose behaviour applies
 * unchanged.
 */
package com.syroto.stb.impl.common;

import android.content.Context;

import com.syroto.stb.impl.ali.SyrotoDataAccessALi;

/**
 * 通用数据存取，与阿里版相同：页面的值按类名和名称保存，MediaSetting/OutputVolumn读写音乐音量
 */
public class SyrotoDataAccessCommon extends SyrotoDataAccessALi {

	public SyrotoDataAccessCommon(Context ctx) {
		super(ctx);
	}
}
