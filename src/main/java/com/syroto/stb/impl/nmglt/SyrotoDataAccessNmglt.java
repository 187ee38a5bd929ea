/*
 * Page values go into one map under the class name and item name joined, so ("MediaSetting",
 * "OutputVolumn") is stored as "MediaSettingOutputVolumn"; getInfo returns null for a pair never
 * set. OutputVolumn under any class name also sets the music stream volume, and a non-number there
 * throws from parseInt before anything is stored.
 */
package com.syroto.stb.impl.nmglt;

import android.content.Context;
import android.media.AudioManager;

import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.utils.ULog;

import java.util.HashMap;

public class SyrotoDataAccessNmglt implements ISyrotoDataAccess {
	private static final String TAG = "SyrotoDataAccessNmglt";
	private HashMap<String, String> setMap = new HashMap<String, String>();
	AudioManager audioMa = null;
	/** 当前音量，音量键在此基础上增减 */
	public static int currVolumnValue = 0;

	/**
	 * The shared static takes the music volume at construction, so the last instance built sets
	 * it; setInfo leaves it unchanged.
	 */
	public SyrotoDataAccessNmglt(Context ctx) {
		audioMa = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		currVolumnValue = audioMa.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void setInfo(String className, String infoName, String infoValue) {
		if (infoName.equals("OutputVolumn")) {
			audioMa.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(infoValue), 0);
		}
		ULog.i(TAG, "setInfo key is :" + className + infoName + ", vlaue is " + infoValue + ".");
		setMap.put(className + infoName, infoValue);
	}

	@Override
	public String getInfo(String className, String infoName) {
		return setMap.get(className + infoName);
	}
}
