package com.dormerel.highteach.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 
 * 获取验证码的倒计时：计时中按钮不可点击并显示剩余秒数，结束后恢复原来的文字
 */  
public class MyCountDownTimer extends CountDownTimer  
{  
	private TextView mTextView;  
	private CharSequence label;
	
	/**
	 * Must be created and started on the UI thread. The view's current text is kept and shown
	 * again when the count ends.
	 */
	public MyCountDownTimer(TextView mTextView,long millisInFuture, long countDownInterval)
	{  
		super(millisInFuture, countDownInterval);  
		this.mTextView = mTextView;  
		this.label = mTextView.getText();
	}  

	@Override  
	public void onTick(long millisUntilFinished)  
	{  
		mTextView.setEnabled(false);
		mTextView.setText(millisUntilFinished / 1000 + "秒");  
	}  

	@Override  
	public void onFinish()  
	{  
		mTextView.setText(label);  
		mTextView.setEnabled(true);
	}  
}
