/*
 * Runs a recording flow in three stages: an optional notice dialog, a RECORD_AUDIO permission
 * check on API 23 and above, then a non-cancelable recording dialog that starts AudioRecoderUtils
 * writing to pathRecord. Tapping stop ends the recording and calls the subclass's positiveDo. A
 * stop in the first second is postponed through recordHandler until more than a second has passed.
 * When permission is missing only the request is sent, with code 11; this class does not handle
 * the result, so showRecordingShenqing has to be called again after a grant.
 */
package com.dormerel.highteach.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.renvonor.englishfour.R;

import java.util.Calendar;

public abstract class RecordDialog {

	private Context mContext;
	private Dialog dialog;
	//录音控件
	private AudioRecoderUtils recordUtils;
	//点击停止，是否立刻完全停止（录音时间小于1秒）时间设置
	private long startTime, endTime;
	private long sleepTime;
	String pathRecord;

	public RecordDialog(Context context,String pathRecord) {
		this.mContext = context;
		this.pathRecord=pathRecord;
	}
	
	//1开启录音dialog   --判断是否显示弹框-是否授权-开启
	public void showRecordingDialog() {
		// The notice's cancel listener does nothing, so declining leaves the flag set and the
		// notice returns on the next attempt.
		if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					showRecordingShenqing();
				}
			};
			builderDialog.setiCancelListener(new BuilderDialog.CancelListener() {
				@Override
				public void doCancel() {
				}
			});
			builderDialog.show("提示", mContext.getResources().getString(R.string.record_shenqing_tip), "去授权", "取消",
					false);
		} else {
			showRecordingShenqing();
		}
	}
	
	 /**
	  * 检查录音权限，未授权则申请，已授权则开始录音
	  */
	 public void showRecordingShenqing() {
		 if (Build.VERSION.SDK_INT >= 23) {
			 boolean hasPermission=CommonUtil.isHavePermission(mContext, Manifest.permission.RECORD_AUDIO);
			 if (!hasPermission){//没有录音权限
				 // Returns right after requesting; recording starts only on a later call once the
				 // permission is granted.
				 ActivityCompat.requestPermissions(((Activity) mContext), new String[] {Manifest.permission.RECORD_AUDIO},  11);
			 } else {
				 showDialog();
			 }
		 } else {
			 showDialog();
		 }
	 }
	
	 private void showDialog() {
		 // The notice flag is cleared only here, so the notice keeps appearing until a recording
		 // dialog has actually opened once.
		 if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
				PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
			}	
			dialog = new Dialog(mContext, R.style.commondialog);
			LayoutInflater inflater = dialog.getLayoutInflater();

			View layout = inflater.inflate(R.layout.dialog_recording, null);
			final Button stopBtn=layout.findViewById(R.id.dialog_recording_stop_btn);
			stopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A stop still waiting from an earlier tap is dropped, so one stop runs.
					recordHandler.removeMessages(100);
					//1计算录音时长
					endTime= System.currentTimeMillis();
					// Example: a tap 400 ms after start gives sleepTime 1000 - 400 + 100 = 700 ms,
					// so the stop runs about 1.1 s after recording began.
					long diff=endTime-startTime;
					if (diff<1000){
						//录音不足1秒，延迟到满1秒后再停止
						sleepTime=(1000-diff)+100;
						stopBtn.setText("正在停止录音.....");
						// This returns without stopping; a later tap replaces this delayed stop.
						recordHandler.sendEmptyMessageDelayed(100,sleepTime);
						return;
					}
					//立刻停止
					if(recordUtils!=null) {
						recordUtils.stopRecord();
					}
					// The dialog is closed before positiveDo, so the subclass receives a dialog
					// that is already cancelled.
					dialog.cancel();
					positiveDo(dialog);
				}
			});
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			//背景不变暗
			dialog.getWindow().setDimAmount(0f);
			dialog.show();
			ImageView rotate_imageview= layout.findViewById(R.id.recording_rotate_imageview);
			AnimationDrawable animationDrawable=(AnimationDrawable) rotate_imageview.getBackground();
			animationDrawable.start();
			// Recording starts after the dialog is shown, and startTime is taken after startRecord
			// returns, so the one-second minimum counts from that moment.
			recordUtils=new AudioRecoderUtils(pathRecord);
			recordUtils.startRecord();
			startTime=System.currentTimeMillis();
		}


		/**
		 * 延迟停止录音
		 */
		private Handler recordHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message 100 comes only from the stop button's delayed path and does the same
				// stop, close and positiveDo as an immediate stop. The handler runs on the thread
				// that built this object.
				switch (msg.what) {
					case 100:
						if(recordUtils!=null) {
							recordUtils.stopRecord() ;
						}
						dialog.cancel();
						positiveDo(dialog);
						break;
				}
			}
		};

	public abstract void positiveDo(Dialog dialog) ;

		
	public void negativeDo() {
		cancel();
	}
	
	/**
	 * dialog stays null until showDialog has run, so cancel and negativeDo need the recording
	 * dialog to have been opened.
	 */
	public void cancel() {
		dialog.cancel();
	}

	/**
	 * 当前是否是夜间模式
	 */
	public boolean night() {
		return PrefUtil.get_IS_NIGHT(mContext);
	}

	/**
	 * 当前是否是夜间时间,晚上9点到早上7点59分
	 */
	public boolean isNightTime() {
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		calendar.setTimeInMillis(currentTime);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Example: 07:59 counts as night and 08:00 does not.
		if (hour >= 21 || hour <= 7) {
			return true;
		} else {
			return false;
		}
	}
}
