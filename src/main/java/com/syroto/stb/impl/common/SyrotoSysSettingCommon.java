/*
 * Keeps settings in this instance's own map: setEnv logs the pair and replaces any earlier value
 * for that name, getEnv returns null for a name never set, and nothing outlives the object.
 */
package com.syroto.stb.impl.common;

import android.content.Context;

import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.utils.ULog;

import java.util.HashMap;

public class SyrotoSysSettingCommon implements ISyrotoSysSetting {
	private static final String TAG = "SyrotoSysSettingCommon";
	private HashMap<String, String> envMap = new HashMap<String, String>();

	public SyrotoSysSettingCommon(Context ctx) {
	}

	@Override
	public void setEnv(String envName, String envValue) {
		ULog.i(TAG, "setEnv key is :" + envName + ", vlaue is " + envValue + ".");
		envMap.put(envName, envValue);
	}

	@Override
	public String getEnv(String envName) {
		return envMap.get(envName);
	}
}
