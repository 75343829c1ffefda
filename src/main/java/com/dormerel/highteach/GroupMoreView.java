/*
 * Builds the "more" tab from a layout and wires each row to an action: login, WXPayEntryActivity,
 * sign-out, account destruction, help and about screens, a version check, and WeChat sharing.
 * Login state lives in PrefUtil, where a null username means signed out. changeLoginStat reads
 * that state and switches between the not-logged-in row and the logged-in block with its exit and
 * destroy rows. onResume must be called when returning from other screens, such as LoginActivity,
 * or the panel keeps the state it read at construction.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.common.Util_weixin;
import com.dormerel.highteach.more.AboutUsActivity;
import com.dormerel.highteach.more.ChangjianQuestionActivity;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.update.CheckVersionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

public class GroupMoreView {

    private Activity mActivity;

    private View rootView;
    private RelativeLayout notLoginLayout;
    private RelativeLayout loginEdLayout;
    private TextView usernameTv;
    private TextView myPointsValueTv;
    private TextView chongzhiTv;
    private TextView exitTv;
    private TextView destoryZhanghaoTv;

    public GroupMoreView(final Activity activity) {
        mActivity = activity;
        // The view is inflated with a null parent, so the root's layout params are not applied
        // until the host adds getView() to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_group_more, null);
        initView();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Re-reads the prefs each time the host resumes, so a login or recharge done on another screen
     * shows up here.
     */
    protected void onResume() {
        changeLoginStat();
    }

    /**
     * Must run after rootView is inflated, because every lookup searches it. It ends with
     * changeLoginStat so the first display already matches the stored login state.
     */
    protected void initView() {
        notLoginLayout = (RelativeLayout) rootView.findViewById(R.id.more_personal_notlogin);
        loginEdLayout = (RelativeLayout) rootView.findViewById(R.id.more_personal_login_ed);
        usernameTv = (TextView) rootView.findViewById(R.id.more_personal_username_tv);
        myPointsValueTv = (TextView) rootView.findViewById(R.id.more_personal_point_tv);
        chongzhiTv = (TextView) rootView.findViewById(R.id.more_personal_chongzhi);
        exitTv = (TextView) rootView.findViewById(R.id.more_zhuxiao_v);
        destoryZhanghaoTv = (TextView) rootView.findViewById(R.id.more_destory_zhanghao_tv);

        //登录
        notLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
            }
        });
        //充值
        chongzhiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
            }
        });
        //注销登录
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        // Closes the confirmation first, then clears the same fields that the
                        // destroy path clears: username to null, points to 0, phone to null, plus
                        // the user info file.
                        dialog.cancel();
                        PrefUtil.saveUsername(mActivity, null);
                        PrefUtil.savePoints(mActivity, 0);
                        PrefUtil.savePhone(mActivity, null);
                        CommonUtil.saveUserInfoToFile("", "");
                        // Refreshes after clearing, so the null username flips the panel to the
                        // not-logged-in row.
                        changeLoginStat();
                        CommonUtil.showToast(mActivity, "已退出登录");
                    }
                }.show("提示", "确定要退出登录吗？", "确定", "取消", true);
            }
        });

        //用户注销（销毁）账号
        destoryZhanghaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destruction needs two confirmations in a row. The second dialog is opened only
                // from the first dialog's positive button.
                new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        new BuilderDialog(mActivity) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // The username is captured before the prefs are cleared below.
                                // Reversing the order would record null instead of the account
                                // name.
                                String destoryUser = PrefUtil.getUsername(mActivity);
                                CommonUtil.saveDestoryToFile(destoryUser);
                                // destoryList is a static list that may not exist yet. The name is
                                // appended only when it does, while the file write above happens
                                // either way.
                                if (HomeGroupActivity.destoryList != null) {
                                    HomeGroupActivity.destoryList.add(destoryUser);
                                }

                                PrefUtil.saveUsername(mActivity, null);
                                PrefUtil.savePoints(mActivity, 0);
                                PrefUtil.savePhone(mActivity, null);
                                CommonUtil.saveUserInfoToFile("", "");
                                changeLoginStat();
                                CommonUtil.showToast(mActivity, "帐号已销毁");
                            }

                        }.show("提示", "注销后，销毁的数据将无法恢复，确定继续执行吗？", "继续注销", "取消", false);
                    }
                }.show("提示", "提醒！！\n如果不需要再使用该帐号登录软件，可以对帐号进行注销。注销后，该帐号的所有信息都将被销毁，无法再次登录。确定要注销该帐号吗？", "确定注销", "取消", false);
            }
        });

        //常见问题
        rootView.findViewById(R.id.more_advice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class);
            }
        });
        rootView.findViewById(R.id.more_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
            }
        });
        rootView.findViewById(R.id.more_checkupdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPre shows a waiting toast. onPost does nothing, so any result display is left
                // to CheckVersionManager.
                CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {
                    @Override
                    public void onPre() {
                        CommonUtil.showToast(mActivity, "检查中，请稍候...");
                    }

                    @Override
                    public void onPost() {
                    }
                });
            }
        });
        //分享
        rootView.findViewById(R.id.more_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0, which shareToWeixin maps to WXSceneTimeline.
                shareToWeixin(0);
            }
        });
        rootView.findViewById(R.id.more_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeixin(1);
            }
        });
        changeLoginStat();
    }

    /**
     * A null username shows only the login row. Any other value hides it, shows the user block
     * with the exit and destroy rows, and fills in the name and points; for example, 30 points
     * displays as "积分  30".
     */
    private void changeLoginStat() {
        if (PrefUtil.getUsername(mActivity) == null) {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginEdLayout.setVisibility(View.GONE);
            exitTv.setVisibility(View.GONE);
            destoryZhanghaoTv.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            loginEdLayout.setVisibility(View.VISIBLE);
            exitTv.setVisibility(View.VISIBLE);
            destoryZhanghaoTv.setVisibility(View.VISIBLE);
            usernameTv.setText(PrefUtil.getUsername(mActivity));
            myPointsValueTv.setText("积分  " + PrefUtil.getPoints(mActivity));
        }
    }

    /**
     * The same id is used both to create the API object and to register it in shareToWeixin.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /*分享到微信，scene为0时，分享到朋友圈，否则分享到好友*/
    private void shareToWeixin(int scene) {
        // A new API object is created and registered on every share, so no SDK state is kept
        // between clicks.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        api.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.renvonor.englishfour";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "掌上英语四级";
        msg.description = "四级英语词汇、语法、写作、听力，专项学习。";
        // The thumbnail is the app icon decoded from resources and converted to bytes by
        // Util_weixin before it is attached.
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_app);
        msg.thumbData = Util_weixin.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only 0 selects WXSceneTimeline. Any other value, such as the 1 passed from
        // more_share_weixin, selects WXSceneSession.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Tags the request with the current time in milliseconds. For example, "webpage" at 1000 ms
     * gives "webpage1000", and a null type gives just "1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
