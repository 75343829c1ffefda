/*
 * Wraps a non-cancelable Dialog inflated from dialog_download, which shows a progress bar, a size
 * line, a percentage and a tip. Its colors follow night or day mode through CommonUtil.night.
 * Callers set the max, call show and then push progress; a progress equal to the max closes the
 * dialog instead of drawing it.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvonor.englishfour.R;

import java.text.DecimalFormat;

/**
 * 将ProgressDialog包装成一个类，customProgressDialg
 *
 */
public class MyProgressDialog {
	
	private Context mContext;
	private Dialog downloadDialog;
	private TextView percentTv,sizeTv,tipTv;

	private ProgressBar progressBar;

	private int max;
	
	public MyProgressDialog(Context context) {
		this.mContext = context;
		initDownloadDialog();
	}
	
	private void initDownloadDialog(){
		// The context must be an Activity because the inflater is taken from it; any other Context
		// throws ClassCastException.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_download, null);
		downloadDialog = new Dialog(mContext, R.style.commondialog);
		sizeTv = (TextView) layout.findViewById(R.id.download_size_tv);
		percentTv = (TextView) layout.findViewById(R.id.download_percent_tv);
		tipTv = (TextView) layout.findViewById(R.id.download_tip);
		progressBar = (ProgressBar) layout.findViewById(R.id.download_progressbar);
		downloadDialog.setContentView(layout);
		downloadDialog.setCancelable(false);
		View contentlayout = layout.findViewById(R.id.dialog_content_layout);
		if(CommonUtil.night(mContext)) {
			contentlayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
		} else {
			contentlayout.setBackgroundColor(mContext.getResources().getColor(R.color.commonbg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
		}
	}

	public void setMax(int max){
		this.max = max;
		progressBar.setMax(max);
	}
	
	/**
	 * INVISIBLE hides the size line but keeps its space in the layout.
	 */
	public void setGoneSearch(){
		if(sizeTv != null){
			sizeTv.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTip(String text){
		tipTv.setText(text);
	}
	
	//跟progressDialog一样的方法
	public boolean isShowing() {
		return downloadDialog.isShowing();
	}
	
	//跟progressDialog一样的方法
	public void setProgress(int progress) {
		// Values past max still draw, with the percentage capped at 100. If max was never set it
		// stays 0, so setProgress(0) closes the dialog.
		if(progress == max){
			cancel();
			return;
		}
		
		progressBar.setProgress(progress);
		DecimalFormat df = new DecimalFormat("0.0");
		// The values are treated as bytes and shown in megabytes to one decimal. Example: progress
		// 1572864 with max 3145728 gives 1.5/3.0M and 50%.
		String progressStr = df.format(progress/1024f/1024f);
		String maxStr = df.format(max/1024f/1024f)+"M";
		String sizeStr = progressStr + "/" + maxStr;
		sizeTv.setText(sizeStr);
		int per = (int) (((float) progress / max) * 100);
		if (per > 100) {
			per = 100;
		}
		String percentStr = per + "%";
		percentTv.setText(percentStr);
	}
	
	//跟progressDialog一样的方法
	public void show() {
		downloadDialog.show();
	}
	
	//跟progressDialog一样的方法
	public void cancel() {
		downloadDialog.cancel();
	}
}
