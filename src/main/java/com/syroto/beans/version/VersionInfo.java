/*
 * Two strings, verCode and apkname, each null when the JSON omits it.
 */
package com.syroto.beans.version;

/**
 * version.json中的版本信息，由Gson填充
 */
public class VersionInfo {

	private String verCode;
	private String apkname;

	public String getVerCode() {
		return verCode;
	}

	public String getApkname() {
		return apkname;
	}
}
