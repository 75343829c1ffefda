/*
 * Lets the user send a verification code to a phone number, then submit that number with the code.
 * Each button hands its request to a background thread, which calls LoadDataManager and reports
 * back to myHandler with a message code: 0 to 2 for sending the code and 10 to 12 for submitting
 * it. myHandler runs on the UI thread and dismisses the progress dialog shown before each request.
 * It then shows a toast, starts a MyCountDownTimer on the send view, or finishes the activity
 * after a successful submit, and onDestroy cancels any running timer.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.common.MyCountDownTimer;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishfour.R;

public class VerifyPersonInfoActivity extends BaseActivity {
    private TextView wanshanSendTv;
    private TextView wanshanCommitTv;
    private EditText phoneEt;
    private EditText wanshanEt;

    private LoadDataManager loadManager;
    /**
     * Stays null until a code has been sent successfully, which is why onDestroy checks it before
     * cancelling.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_person_info);
        phoneEt = (EditText) findViewById(R.id.verify_et_phone);
        wanshanEt = (EditText) findViewById(R.id.verify_et_code);
        wanshanSendTv = (TextView) findViewById(R.id.verify_tv_getcode);
        wanshanCommitTv = (TextView) findViewById(R.id.verify_et_commit);
        // Prefills the phone field with the stored username; the user can edit it before sending.
        phoneEt.setText(PrefUtil.getUsername(this));
        loadManager = LoadDataManager.getInstance(this);
        setTopbarTitle("手机号验证");
        wanshanSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: an empty field gets one toast and any other length
                // but 11 gets another, so a 10-digit entry is rejected while any 11 characters
                // reach sendCode.
                if(phoneEt.getText().toString().length() == 0){
                    showToast("请输入手机号码");
                }else if(phoneEt.getText().toString().length() != 11){
                    showToast("手机号码位数不正确");
                }else{
                    sendCode(phoneEt.getText().toString(),"USER_INFO_PREFECT");
                }
            }
        });
        wanshanCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits whatever the two fields hold at the moment of the click, with no length
                // check on this path.
                doWanshanInfo(phoneEt.getText().toString(),wanshanEt.getText().toString());
            }
        });
    }
    private void doWanshanInfo(final String phone, final String code){
        showProgressDialog("修改中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getWanshanBean(phone,code);
                if(bean == null){
                    myHandler.obtainMessage(12).sendToTarget();
                } else if(bean.getCode() == 0){
                    // The phone is saved before message 10 is posted, so it is already stored when
                    // the handler finishes the activity.
                    PrefUtil.savePhone(mContext,phone);
                    myHandler.sendEmptyMessage(10);
                } else{
                    myHandler.obtainMessage(11,bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Same pattern as doWanshanInfo but posts codes 0, 1 and 2, and business is passed through
     * unchanged as the request's business field.
     */
    private void sendCode(final String phone, final String business) {
        showProgressDialog("发送中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getPhoneSendBean(phone,business);
                if(bean == null){
                    myHandler.obtainMessage(2).sendToTarget();
                } else if(bean.getCode() == 0){
                    myHandler.sendEmptyMessage(0);
                } else{
                    myHandler.obtainMessage(1,bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Created along with the activity, so it is tied to the main looper and may touch views and
     * dialogs.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message from either request clears the progress dialog first, matching the one
            // shown in sendCode or doWanshanInfo.
            stopProgressDialog();
            switch (msg.what) {
                case 0: //验证码发送成功
                    showToast("发送成功");
                    // 60 * 1000 ms total with a 1000 ms interval gives sixty one-second ticks,
                    // bound to the send view.
                    myCountDownTimer = new MyCountDownTimer(wanshanSendTv, 60 * 1000, 1000);
                    myCountDownTimer.start();
                    break;
                case 1:
                    // Cases 1 and 11 carry the server's msg in obj and show it unchanged.
                    showToast(msg.obj.toString());
                    break;
                case 2:
                    showToast("连接超时");
                    break;
                case 10: //完善信息成功
                    showToast("验证成功");
                    finish();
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

}
