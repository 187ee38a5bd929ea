/*
 * Fetches version.json from the configured version URL on a background thread and keeps the raw
 * body in httpResult. On the UI thread it parses that body as a JSON array, maps the first element
 * to VersionInfo, and hands the result to the owning activity through postVersionData.
 */
package com.syroto.task;

import android.os.AsyncTask;

import com.syroto.beans.version.VersionInfo;
import com.syroto.biz.BaseLoadActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.utils.SyrotoUtils;
import com.syroto.utils.ULog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class VersionTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "VersionTask";
	
	private BaseLoadActivity loadActivity = null;
	
	private String httpResult = "";

	public VersionTask(BaseLoadActivity loadActivity) {
		this.loadActivity = loadActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		String versionUrl = ApplicationFactory.getApplication().VERSIONURL() + "version.json";
		httpResult = SyrotoUtils.getInstance().getHttpRequest(versionUrl);
		ULog.d(TAG, "getResut:>> " + httpResult);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		VersionInfo versionInfo = null;
		try {
			Gson gson = new Gson();
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(httpResult);
			// Only the first element is used, so the body must be a non-empty top-level array;
			// anything else throws into the catch below.
			JsonElement verElement = jsonElement.getAsJsonArray().get(0);
			versionInfo = gson.fromJson(verElement, VersionInfo.class);
		} catch (Exception e) {
			ULog.e(TAG, "get version data error." + e.getMessage());
			return;
		} finally {
			// This runs even after the return in the catch, so postVersionData is always called;
			// it gets null whenever the body is empty, is not an array, or fails to map.
			loadActivity.postVersionData(versionInfo);
		}
	}
}
