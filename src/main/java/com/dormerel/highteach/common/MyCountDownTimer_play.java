/*
 * Counts down on a TextView, writing the remaining time as formatted by CommonUtil.msecToTime on
 * each tick and "00:00" when the time runs out. It then calls the optional stop listener, which
 * can be set at any point before the timer finishes.
 */
package com.dormerel.highteach.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 
 * 自定义的CountDownTimer 
 */  
public class MyCountDownTimer_play extends CountDownTimer  
{  
	private TextView mTextView;  
	
	public MyCountDownTimer_play(TextView mTextView,long millisInFuture, long countDownInterval)
	{  
		super(millisInFuture, countDownInterval);  
		this.mTextView = mTextView;  
	}  

	@Override  
	public void onTick(long millisUntilFinished)  
	{  
		mTextView.setText(CommonUtil.msecToTime(millisUntilFinished));  
	}  

	@Override  
	public void onFinish()  
	{  
		mTextView.setText("00:00");  
		// With no listener set, finishing only resets the text.
		if(iCountStopListener!=null){
			iCountStopListener.doStopTimeCount();
		}
	}  


	public interface CountStopListener {
		void doStopTimeCount();
	}

	private CountStopListener iCountStopListener;
	
	public MyCountDownTimer_play.CountStopListener getiCountStopListener() {
		return iCountStopListener;
	}

	public void setiCountStopListener(
			MyCountDownTimer_play.CountStopListener iCountStopListener) {
		this.iCountStopListener = iCountStopListener;
	}
}
