/*
 * Checks on a background thread whether this device may use the service, then opens the main page
 * or shows the access-denied message on the owning activity. doInBackground appends the device's
 * string MAC address to the configured auth URL and stores the response body in httpResult.
 * onPostExecute reads that body on the UI thread.
 */
package com.syroto.task;

import android.os.AsyncTask;

import com.syroto.beans.auth.Auth;
import com.syroto.biz.BaseLoadActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.utils.SyrotoUtils;
import com.syroto.utils.ULog;
import com.google.gson.Gson;

public class AuthTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "AuthTask";
	
	private BaseLoadActivity loadActivity = null;
	
	private String httpResult = "";

	public AuthTask(BaseLoadActivity loadActivity) {
		this.loadActivity = loadActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		String authUrl = ApplicationFactory.getApplication().AUTHURL() + 
				SyrotoUtils.getInstance().getMacAddress(loadActivity, true);
		httpResult = SyrotoUtils.getInstance().getHttpRequest(authUrl);
		ULog.d(TAG, "getResut:>> " + httpResult);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			Gson gson = new Gson();
			Auth authDataObject = gson.fromJson(httpResult, Auth.class);
			// Access is granted only when the first dataArea entry has result 0. An empty body
			// makes Gson return null. An empty dataArea throws, which lands in the catch below.
			if (null != authDataObject && 0 == authDataObject.getDataArea().get(0).getResult()) {
				loadActivity.toMainPage();
			} else {
				loadActivity.showErrorMsg("无访问权限！");
			}
		} catch (Exception e) {
			ULog.e(TAG, "get auth data error." + e.getMessage());
			loadActivity.showErrorMsg("无访问权限！");
		}
	}
}
