/*
 * Loading dialog meant to be built through createDialog, which applies the CustomProgressDialog
 * style and layout; the constructor alone sets no content, so the view lookups below would find
 * nothing. onStart starts the frame animation on loadingImageView's background after the base
 * start, and onStop halts it before the base stop.
 */
package com.syroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.syroto.chengshiquan.R;

/**
 * 加载中提示框，显示时播放帧动画
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AnimationDrawable) findViewById(R.id.loadingImageView).getBackground()).start();
	}

	@Override
	protected void onStop() {
		((AnimationDrawable) findViewById(R.id.loadingImageView).getBackground()).stop();
		super.onStop();
	}

	/**
	 * Returns the dialog itself so calls chain, as in createDialog(ctx).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
		return this;
	}
}
