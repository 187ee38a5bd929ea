package com.syroto.stb.impl.ali;

import android.content.Context;
import android.media.AudioManager;

import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.utils.ULog;

import java.util.HashMap;

/**
 * Keeps settings as strings keyed by class name plus info name. The MediaSetting/OutputVolumn pair
 * is special: setting it changes the music stream volume, and reading it returns the device's
 * current volume instead of the stored value.
 */
public class SyrotoDataAccessALi implements ISyrotoDataAccess {
	private static final String TAG = "SyrotoDataAccessALi";
	private Context context = null;
	/**
	 * Keys are plain concatenations, so ("ab","c") and ("a","bc") map to the same entry.
	 */
	private HashMap<String, String> setMap = new HashMap<String, String>();
	private int currVolumnShow = 0;
	private boolean isFirstGet = true;
	AudioManager audioMa = null;
	public static int currVolumnValue = 0;

	public SyrotoDataAccessALi(Context ctx) {
		this.context = ctx;
		audioMa = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void setInfo(String className, String infoName, String infoValue) {
		// The volume is parsed as an int and capped at 32 before it reaches AudioManager, so "40"
		// sets 32. A non-numeric value throws NumberFormatException before anything is stored.
		// Flag 0 shows no system volume UI.
		if (className.equals("MediaSetting") && infoName.equals("OutputVolumn")) {
			currVolumnShow = Integer.parseInt(infoValue);
			System.out.println("setVoluemvalue:>>>>>>>>" + currVolumnShow);
			audioMa.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(currVolumnShow, 32), 0);
		}
		ULog.i(TAG, "setInfo key is :" + className + infoName + ", vlaue is "
				+ infoValue + ".");
		setMap.put(className + infoName, infoValue);
	}

	@Override
	public String getInfo(String className, String infoName) {
		String infoVal = null;

		if (className.equals("MediaSetting") && infoName.equals("OutputVolumn")) {
			// The value is read live from AudioManager, so it can differ from the last value set;
			// for example, after setting "40" this returns the device's actual stream volume.
			int audioValue = audioMa.getStreamVolume(AudioManager.STREAM_MUSIC);
			System.out.println("audioValue:>>>>>>>>>>>>>>>>>>>>>" + audioValue);
			infoVal = audioValue + "";
		} else {
			infoVal = setMap.get(className + infoName);
			ULog.i(TAG, "getInfo key is :" + className + infoName + ", vlaue is " + infoVal + ".");
		}
		return infoVal;
	}

	public static int getCurrentVol() {
		return currVolumnValue;
	}
}
