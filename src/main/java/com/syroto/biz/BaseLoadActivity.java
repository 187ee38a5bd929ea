/*
 * Activity base whose subclasses must take version data, open the main page, or show an error
 * message when the load tasks ask.
 */
package com.syroto.biz;

import android.app.Activity;

import com.syroto.beans.version.VersionInfo;

/**
 * 各品牌加载页的共同类型，供VersionTask、AuthTask、DownLoadTask回调
 */
public abstract class BaseLoadActivity extends Activity {

	public abstract void postVersionData(VersionInfo versionInfo);

	public abstract void toMainPage();

	public abstract void showErrorMsg(String errmsg);
}
