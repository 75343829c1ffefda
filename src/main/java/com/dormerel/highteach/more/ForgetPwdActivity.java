/*
 * Runs the password reset flow. The user requests a verification code for a phone number, then
 * submits that code with a new password passed through CommonUtil.getMD5Pwd. Each network call
 * runs on a new background thread through LoadDataManager and reports back to myHandler with a
 * message code: 0–2 for sending the code and 10–12 for the reset. The handler closes the progress
 * dialog and shows the result. A successful send starts a 60-second countdown on the send button,
 * and a successful reset shows a dialog whose button finishes the activity.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.MyCountDownTimer;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishfour.R;

public class ForgetPwdActivity extends BaseActivity{

	private EditText phoneEt;
	private EditText resetCodeEt;
	private EditText resetEt_newpwd;
	private TextView resetSendTv;
	private TextView resetCommitTv;
	private LoadDataManager loadManager;
	private MyCountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		phoneEt = (EditText) findViewById(R.id.forget_pwd_et_phone);
		resetCodeEt = (EditText) findViewById(R.id.forget_pwd_et_code);
		resetEt_newpwd = (EditText) findViewById(R.id.forget_pwd_et_newpwd);
		resetSendTv = (TextView) findViewById(R.id.forget_pwd_tv_getcode);
		resetCommitTv = (TextView) findViewById(R.id.forget_pwd_et_commit);
		
		loadManager = LoadDataManager.getInstance(this);
		setTopbarTitle("忘记密码");
		
		resetSendTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the length is checked. Empty input and any length other than 11 are
				// rejected with a toast, so "1234567890a" would pass.
				if(phoneEt.getText().toString().length() == 0) {
					showToast("请输入手机号码");
					return;
				}else if (phoneEt.getText().toString().length() != 11) {
					showToast("手机号码位数不正确");
					return;
				} else {
					
					sendCode(phoneEt.getText().toString(), "PASSWORD_RESET");
				}
				
			}
		});
		
		resetCommitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unlike the send button, commit does no local checks on the fields; the reply's
				// code and message decide what the user sees.
				String pwd = CommonUtil.getMD5Pwd(resetEt_newpwd.getText().toString());
				doResetPwd(phoneEt.getText().toString(), pwd, resetCodeEt.getText().toString());
			}
		});
	}

	private void doResetPwd(final String phone, final String newpwd, final String code) {
		showProgressDialog("修改中，请稍候...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				JsonResultBean bean = loadManager.getResetPwdBean(phone, newpwd, code);
				// A null bean is reported as a connection timeout (12), code 0 as success (10),
				// and any other code as 11 with the server message in msg.obj.
				if(bean == null) {
					myHandler.obtainMessage(12).sendToTarget();
				} else {
					if(bean.getCode() == 0) {
						//修改成功
						myHandler.sendEmptyMessage(10);
						
					} else {
						myHandler.obtainMessage(11, bean.getMsg()).sendToTarget();
					}
				}
				
			}
		}).start();
		
	}


	//发送验证码
	private void sendCode(final String phone, final String business) {
				
		showProgressDialog("发送中，请稍候...");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				JsonResultBean bean = loadManager.getPhoneSendBean(phone, business);
				// The mapping matches the reset path: a null bean gives 2, code 0 gives 0, and any
				// other code gives 1 with the server message.
				if(bean == null) {
					myHandler.obtainMessage(2).sendToTarget();
				} else {
					if(bean.getCode() == 0) {
						//值得注意的是MyCountDownTimer里面必须是ui线程要去调用，只能放在handler里控制
						myHandler.sendEmptyMessage(0);
					} else {
						myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * The handler is created with the no-argument constructor while the activity is built on the
	 * main thread, so messages run on the UI looper where views and the timer may be touched;
	 * every message first closes the progress dialog.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			stopProgressDialog();
			
			switch (msg.what) {
			case 0:
				
				showToast("发送成功");
				
				// 60*1000 ms in total with 1000 ms ticks gives a 60-second countdown shown on
				// resetSendTv, and the new timer replaces the field that onDestroy cancels.
				timer = new MyCountDownTimer(resetSendTv, 60*1000, 1000);
				timer.start();
				
				break;
			case 1:
				
				showToast(msg.obj.toString());
				
				break;
			case 2:
				
				showToast("连接超时");
				
				break;
				
			case 10:
			
				BuilderDialog dialog = new BuilderDialog(mContext) {
								
					@Override
					public void positiveDo(Dialog dialog) {
						ForgetPwdActivity.this.finish();
					}
				};
				
				dialog.showTipDialog("修改成功，请重新登录", "去登录");
				
				break;
				
			case 11:
				showToast(msg.obj.toString());
				break;
			
			case 12:
				
				showToast("连接超时");
				
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops the countdown from updating the button once the activity is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
