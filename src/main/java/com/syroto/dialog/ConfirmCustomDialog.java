/*
 * Builds a purchase confirmation dialog from plain strings. Builder setters only store values and
 * return the builder for chaining. create inflates the confirm layout, fills its text views, loads
 * the app icon and wires the buy and package buttons to the stored DialogInterface listeners. Each
 * create call makes a new dialog and keeps it for getDialogInstance.
 */
package com.syroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.baduanjin.R;
import com.syroto.utils.RemoteImageHelper;

public class ConfirmCustomDialog extends Dialog {

	public ConfirmCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public ConfirmCustomDialog(Context context) {
		super(context);
	}
	
	public static class Builder {

		private Context context;
		
		/**
		 * Text fields default to empty so create can set them even when a setter was never called.
		 */
		private String appName = "";
		private String appIcon = "";
		private String appType = "";
		private String appPrice = "";
		private String appDesc = "";
		private String packageDesc = "";
		private String packagePrice = "";
		
		RemoteImageHelper imageHelper = new RemoteImageHelper();
		private View contentView;

		private LinearLayout ll_app_desc;
		private LinearLayout ll_pkg_desc;
		
		private ConfirmCustomDialog dialog;
		
		private android.content.DialogInterface.OnClickListener positiveButtonClickListener;

		private android.content.DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setAppInfo(String appName, String appIcon,String appType,
				String appPrice,String appDesc){
			this.appName = appName;
			this.appIcon = appIcon;
			// The type is stored with a category label in front, so the view shows the label even
			// for an empty type.
			this.appType = "类别: " + appType;
			this.appPrice = appPrice;
			this.appDesc = appDesc;
			return this;
		}
		
		public Builder setPackageInfo(String packageDesc,String price){
			this.packageDesc = packageDesc;
			this.packagePrice = price;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Returns null until create has run, and the last created dialog after that.
		 */
		public ConfirmCustomDialog getDialogInstance(){
			return dialog;
		}

		public ConfirmCustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new ConfirmCustomDialog(context, R.style.ConfirmDialog);
			View layout = inflater.inflate(R.layout.confirm_box_new, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView) layout.findViewById(R.id.pop_txt_appName))
			.setText(appName);
			((TextView) layout.findViewById(R.id.pop_txt_prodType))
			.setText(appType);
			((TextView) layout.findViewById(R.id.pop_txt_price))
			.setText(appPrice);
			
			((TextView) layout.findViewById(R.id.pop_txt_prodDesc))
			.setText(appDesc);
			imageHelper.loadImage(((ImageView)layout.findViewById(R.id.pop_img_appIcon)), appIcon, true);
			
			((TextView) layout.findViewById(R.id.pop_txt_packageDesc))
			.setText(packageDesc);
			
			// Kept in fields so the focus listener below can reach them after create returns.
			ll_app_desc = (LinearLayout)layout.findViewById(R.id.ll_appDesc);
			ll_pkg_desc = (LinearLayout)layout.findViewById(R.id.ll_packageDesc);
			
			// Buy button handlers are set only when a positive listener exists; without one, focus
			// does not toggle the description panels.
			if (positiveButtonClickListener != null) {
				((Button) layout.findViewById(R.id.btn_buy))
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Focus on the buy button shows the app description and hides the
								// package one; losing focus swaps them.
								ll_app_desc.setVisibility(hasFocus?View.VISIBLE:View.GONE);
								ll_pkg_desc.setVisibility(!hasFocus?View.VISIBLE:View.GONE);
							}
						});
				((Button) layout.findViewById(R.id.btn_buy))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The listener receives the built dialog and BUTTON_POSITIVE,
								// matching the standard DialogInterface callback.
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (negativeButtonClickListener != null) {
				((Button) layout.findViewById(R.id.btn_buyPackage))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The package button reports BUTTON_NEGATIVE; without a negative
								// listener it gets no click handler.
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
