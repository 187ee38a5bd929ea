/*
 * Downloads an update file while a horizontal progress dialog tracks it. onPreExecute builds a
 * Handler and shows the dialog, and doInBackground passes that handler to SyrotoUtils.downAppFile.
 * The download's messages drive the dialog: -1 sets the maximum, 0 sets the bytes received, and 2
 * reports an error. The dialog is dismissed on error or when the background work ends.
 */
package com.syroto.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.syroto.biz.BaseLoadActivity;
import com.syroto.utils.SyrotoUtils;
import com.syroto.utils.ULog;

public class DownLoadTask extends AsyncTask<String[], String, Void> {

	private static final String TAG = "DownLoadTask";

	private ProgressDialog pBar = null;
	private Handler handler = null;
	private BaseLoadActivity loadActivity = null;

	public DownLoadTask(BaseLoadActivity loadActivity) {
		ULog.i(TAG, "DownLoadTask start.");
		this.loadActivity = loadActivity;

		pBar = new ProgressDialog(loadActivity);
		pBar.setTitle("更新");
		pBar.setMessage("正在下载更新");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built in onPreExecute, which runs on the UI thread, so the no-argument Handler binds to
		// that thread's looper and messages sent from the download thread update the dialog there.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					long maxLen = Long.parseLong(msg.obj.toString());
					pBar.setMax((int) maxLen);
					break;
				case 0:
					pBar.setProgress(msg.arg1);
					break;
				case 1:
					break;
				case 2:
					pBar.dismiss();
					loadActivity.showErrorMsg("下载出错，稍后再试！");
					break;

				default:
					break;
				}
			}
		};
		pBar.show();
	}

	@Override
	protected Void doInBackground(String[]... params) {
		// params[0] must hold the download URL at index 0 and the target file name at index 1.
		SyrotoUtils.getInstance().downAppFile(params[0][0], params[0][1], handler, loadActivity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pBar.dismiss();
	}

}
