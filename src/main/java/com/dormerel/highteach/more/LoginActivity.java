/*
 * Signs a user in by phone number and password, and registers the number automatically when the
 * server has no account for it. Submit clicks and the keyboard's Go action both reach doLogin.
 * doLogin validates input on the UI thread, then runs the network calls on a worker thread that
 * reports back through myHandler with what 0 (success), 1 (server message in obj) or 2 (no
 * response). On success, user data is stored through PrefUtil and CommonUtil, the result is set to
 * RESULT_OK and the screen finishes. The from_download extra read in onCreate is passed on when
 * the user switches to RegisterActivity.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.HttpXmlClient;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishfour.R;

/**
 * 
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView controlIv;
	private TextView loginTv,findpwdTv;
	private TextView registerTv;
	/**
	 * False while the password is masked; onClick flips it on each tap of the eye icon, so it must
	 * stay in step with passwordEt's transformation method.
	 */
	private boolean mbDisplayFlg;
	private EditText usernameEt,passwordEt;
	/**
	 * Set from the from_download extra and only forwarded to RegisterActivity here, where it
	 * decides what follows a successful registration.
	 */
	boolean isFromDownload = false;
	private LoadDataManager loadManager;
	
	private CheckBox loginRegisterBox;
	private TextView login_register_agree_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEt = (EditText) findViewById(R.id.login_edit_username);
		passwordEt = (EditText) findViewById(R.id.login_edit_password);
		loginTv = (TextView) findViewById(R.id.login_tv_commit);
		registerTv = (TextView) findViewById(R.id.login_tv_register);
		registerTv.setOnClickListener(this);
		findpwdTv = (TextView) findViewById(R.id.login_tv_findpwd);
		findpwdTv.setOnClickListener(this);
		
		// Extras are absent when the screen is started without a bundle; the flag then stays
		// false, as it also does when the key is missing.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isFromDownload = bundle.getBoolean("from_download");		
		}
		setTopbarTitle(getStringFromRes(R.string.title_login));
		controlIv = (ImageView) findViewById(R.id.login_iv_control_pwd);
		loadManager = LoadDataManager.getInstance(this);
		loginTv.setOnClickListener(this);
		controlIv.setOnClickListener(this);
		
		passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_GO){
					// 提交登录请求
					doLogin(
							usernameEt.getText().toString(),
							passwordEt.getText().toString());
				}
				// Returning false leaves the event unconsumed, so the default handling of the Go
				// key still runs after the login is started.
				return false;
			}
		});
		loginRegisterBox = (CheckBox) findViewById(R.id.login_register_checkbox);
		login_register_agree_tv = (TextView) findViewById(R.id.login_register_agree_tiptext);
		TextView login_register_yinsi_tv = (TextView) findViewById(R.id.login_register_yinsi);
		login_register_yinsi_tv.setText(Html.fromHtml("<u>《隐私政策》</u>"));
		login_register_yinsi_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐私条例
				Bundle bundle = new Bundle();
				// Both policy links open YinsishengmingActivity and differ only in the unitName
				// title and the explainRawId raw resource passed in these extras.
				bundle.putString("unitName", "隐私政策");
				bundle.putInt("explainRawId", R.raw.yinsi_shengming);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);				
			}
		});
		TextView login_register_xieyi_tv = (TextView) findViewById(R.id.login_register_xieyi);
		login_register_xieyi_tv.setText(Html.fromHtml("<u>《用户协议》</u>"));
		login_register_xieyi_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用户协议
				Bundle bundle = new Bundle();
				bundle.putString("unitName", "用户协议");
				bundle.putInt("explainRawId", R.raw.yonghu_xieyi);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);				
			}
		});
		
		//test
		test();
	}
	
	/**
	 * Checks run in order and stop at the first failure with a warning dialog: empty number, a
	 * length other than 11 (a 10-character entry is rejected), a number found in
	 * HomeGroupActivity.destoryList, an empty password, then an unticked agreement box. Only the
	 * length is checked, so any 11 characters pass that step. There is no minimum password length
	 * here, unlike registration.
	 */
	private void doLogin(String username, String password){
		if(TextUtils.isEmpty(username)){
			showWarnDialog("手机号未填写！");
			return;
		}else if(username.length() != 11){
			showWarnDialog("请输入正确的手机号！");			
			return;
		}else if(CommonUtil.isUserDesotry(HomeGroupActivity.destoryList,username)){
			showWarnDialog("该用户已被注销。");			
			return;
		}else if(TextUtils.isEmpty(password)){
			showWarnDialog("密码未填写！");
			return;
		}else if(!loginRegisterBox.isChecked()){
			showWarnDialog("请勾选同意《隐私政策》和《用户协议》");
			// Marks the agreement tip in red; nothing in this class restores the colour once the
			// box is ticked.
			login_register_agree_tv.setTextColor(getResources().getColor(R.color.common_red_color));
			return;
		}
		// Only this value from CommonUtil.getMD5Pwd is sent to the server and stored locally,
		// never the typed password.
		final String pwd = CommonUtil.getMD5Pwd(password);
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final String username2 = username;
		showProgressDialog("登录中，请稍候...");
		// Every branch below ends by sending a myHandler message, and the handler also closes the
		// progress dialog opened above.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserBean bean = loadManager.getLoginBean(username2,pwd);
				if(bean == null){
					myHandler.obtainMessage(2).sendToTarget();
				}else{
					if(bean.getCode() == 0){
						// The success message is posted before these values are written, so the UI
						// thread may already be finishing while the saves run.
						myHandler.sendEmptyMessage(0);
						//存入本地
						PrefUtil.saveUsername(LoginActivity.this, bean.getUsername());
						PrefUtil.savePoints(LoginActivity.this, bean.getPoints());
						PrefUtil.savePhone(LoginActivity.this, bean.getPhone());
						
						PrefUtil.savePassword(mContext,pwd);
						CommonUtil.saveUserInfoToFile(bean.getUsername(),pwd);
					}else{
						//查询当前账户积分，查不到说明未注册自动注册
						QueryPointBean queryPointBean = loadManager.getQueryPointBean(username2);
						if(queryPointBean != null && queryPointBean.getCode() == 0){
							if(queryPointBean.getPointsStr() == null || "null".equalsIgnoreCase(queryPointBean.getPointsStr())){
								//未注册过，则自动注册
								JsonResultBean registerBean = loadManager.getRegisterBean(username2,pwd);
								boolean registerResult = registerBean != null && registerBean.getCode() == 0;
								if(registerResult){
									//注册成功则直接登陆成功
									PrefUtil.saveUsername(mContext, username2);
									PrefUtil.savePassword(mContext,pwd);
									CommonUtil.saveUserInfoToFile(username2,pwd);
									myHandler.sendEmptyMessage(0);
								}else{
									// Any failure on the fallback path reports the original login
									// response's message, not the registration's.
									myHandler.obtainMessage(1,bean.getMsg()).sendToTarget();
								} 
							}else{
								myHandler.obtainMessage(1,bean.getMsg()).sendToTarget();;
							}
						}else{
							myHandler.obtainMessage(1,bean.getMsg()).sendToTarget();;
						}
					}
				}
				return;
			}
		}).start();
	}
	
	/**
	 * Built during field initialisation on the UI thread, so messages are handled there. Code 1
	 * appends an exclamation mark to the server text and shows nothing if obj is null. Any code
	 * other than 0 or 1, such as the 2 sent when no response bean is returned, shows a timeout
	 * warning.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if(msg.what == 0){
				showToast("登录成功");
				setResult(RESULT_OK);
				finish();
			}else if(msg.what == 1){
				if(msg.obj != null){
					showWarnDialog(msg.obj.toString()+"！");				
				}
			}else{
				showWarnDialog("连接超时");			
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_iv_control_pwd:
			// Switches from masked to plain text and swaps the icon so the next tap offers hiding
			// again.
			if (!mbDisplayFlg) {
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				controlIv.setImageResource(R.drawable.ic_hide_pwd);
			} else {
				passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				controlIv.setImageResource(R.drawable.ic_show_pwd);
			}
			mbDisplayFlg = !mbDisplayFlg;
			passwordEt.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = passwordEt.getText();
			// Changing the transformation method moves the cursor, so it is put back at the end;
			// the cast relies on the EditText's text being Spannable.
			if (charSequence != null && passwordEt.getText().toString().length() > 0) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;	
		case R.id.login_tv_commit:
			doLogin(
					usernameEt.getText().toString(),
					passwordEt.getText().toString());
			break;	
		case R.id.login_tv_findpwd:
			// The positive action is empty; this dialog only shows the two tip strings.
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
				}
			}.showForgetDialog(getResources().getString(R.string.forget_dialog_tip01), getResources().getString(R.string.forget_dialog_tip02));
			break;
		case R.id.login_tv_register:
			// The flag is forwarded only when set, so RegisterActivity sees the same origin as
			// this screen.
			if(isFromDownload){
				Bundle bundle = new Bundle();  
				bundle.putBoolean("from_download", isFromDownload);
				gotoActivityNoAnim(bundle,RegisterActivity.class,true);
			}else{
				gotoActivityNoAnim(null,RegisterActivity.class,true);				
			}
			break;			
		default:
			break;
		}
	}
	
	/**
	 * Warning dialog shared by the validation and result paths; its single 我知道了 button just
	 * cancels it.
	 */
	private void showWarnDialog(String msg){
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showWarnDialog(msg,"我知道了");
	}
	
	/**
	 * Fetches text from a fixed remote address on a worker thread. If the text contains "test",
	 * everything after its first underscore is saved through PrefUtil.save_TEST_TEMP; for example
	 * "a_test" stores "test". The try covers only creating and starting the thread, not the fetch.
	 */
	private void test(){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpXmlClient.get("http://vendor.example/yinsi/value.txt");
					if(result != null && result.contains("test")){
						int begin = result.indexOf("_");
						if(begin != -1){
							PrefUtil.save_TEST_TEMP(mContext,result.substring(begin + 1));
						}
					}
					return;
				}
			}).start();
		} catch (Exception e) {
			
		}	
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
