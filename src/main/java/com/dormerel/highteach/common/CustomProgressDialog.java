/*
 * Progress dialog whose layout carries an animated loading image and one or two text lines.
 * createDialog inflates and themes it, the setMessage overloads fill its text views, and the
 * animation starts when the window's focus changes.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.englishfour.R;

/**
 * 
 * 数据加载进度对话框，一行中间带文字
 * 
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * Set only by the one-argument constructor; dialogs from createDialog go through the themed
	 * constructor and leave it null.
	 */
	private Context context = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Builds a themed progress dialog for its caller alone. The background follows
	 * the night-mode check at build time and does not change while the dialog is showing.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.commondialog);
		// Inflated with a null parent, then set as content, which must happen before findViewById
		// or setMessage can reach its views.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		customProgressDialog.setContentView(layout);
		View view = layout.findViewById(R.id.dialog_content_layout);
		if (CommonUtil.night(context)) {
			view.setBackgroundResource(R.drawable.dark_dialog_shape);
		} else {
			view.setBackgroundResource(R.drawable.sun_dialog_shape);
		}
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost; the layout must give this
		// view an AnimationDrawable background or the cast fails.
		ImageView imageView = (ImageView)findViewById(R.id.loadingImageView);
		AnimationDrawable drawable = (AnimationDrawable)imageView.getBackground();
		drawable.start();
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return this;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg);
		// If the view is missing, the text is skipped silently and the dialog is still returned
		// for chaining.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

	public CustomProgressDialog setMessage(String strMessage, String time) {
		TextView tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg_time);
		if (tvMsg != null) {
			tvMsg.setText(time);
		}
		return this;
	}

}
