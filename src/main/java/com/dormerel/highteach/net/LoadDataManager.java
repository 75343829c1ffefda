/*
 * Builds the form parameters for each server call of the app and returns the parsed result. Every
 * public request method starts from getBaseMapParams and adds its own fields, often the stored
 * username from PrefUtil as UID. It then posts the map with HttpXmlClient.post to a fixed endpoint
 * and hands the raw response string, null on failure, to a ResultHandler method for parsing. These
 * calls block on the network, so callers run them off the UI thread, as VerifyPersonInfoActivity
 * does. One shared instance holds the context used for preferences and device fields.
 */
package com.dormerel.highteach.net;

import android.content.Context;
import android.util.Log;

import com.dormerel.highteach.bean.ChangePointBean;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.PayInfoBean;
import com.dormerel.highteach.bean.PriceInfoBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.update.VersionBean;

import java.util.HashMap;
import java.util.Map;

public class LoadDataManager {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static LoadDataManager instance;
    private Context context;
    private ResultHandler resultHandler;

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static LoadDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadDataManager(context);
        }
        return instance;
    }

    private LoadDataManager(Context context) {
        this.context = context;
        // ResultHandler gets the same context and turns each response string into the bean type
        // the calling method returns.
        resultHandler = new ResultHandler(context);
    }
    public PayInfoBean getPayInfoBean(String Mtype,int amt,int jifen){
        Map<String, String> params = getBaseMapParams();
        params.put("MType",Mtype);
        // Integers are sent as decimal strings, so an amt of 600 becomes "600" and a jifen of 0
        // becomes "0".
        params.put("UAmt",""+amt);
        params.put("Integral",""+jifen);
        params.put("UID", PrefUtil.getUsername(context));
        params.put("Mid", "1");
        String result = HttpXmlClient.post("http://appserver.example/appman/payment/alipay/pay", params);
        return resultHandler.getPayInfoBean(result);
    }
    public PayInfoBean getPayInfoBean_wx(int amt,int jifen){
        Map<String, String> params = getBaseMapParams();
        params.put("MType","02");
        params.put("UAmt",""+amt);
        params.put("Integral",""+jifen);
        params.put("UID", PrefUtil.getUsername(context));
        params.put("Mid", "1");
        String result = HttpXmlClient.post("http://appserver.example/appman/payment/wxpay/unifiedorder", params);
        // String.valueOf logs a null response as the text "null" rather than throwing.
        Log.v("info",String.valueOf(result));
        // Unlike getPayInfoBean, this response is parsed by getPayReq, and MType is fixed here
        // rather than passed in.
        return resultHandler.getPayReq(result);
    }
    public ChangePointBean getAddPointBean(String Uchannel,String UpayNo,int UAmt,int UIntegarl){
        Map<String, String> params = getBaseMapParams();
        params.put("Uchannel", Uchannel);
        params.put("UAmt", ""+UAmt);
        params.put("UpayNo",UpayNo);
        params.put("UIntegarl",""+UIntegarl);
        params.put("UID", PrefUtil.getUsername(context));
        String result = HttpXmlClient.post("http://appserver.example/cms/App005Action.action", params);
        return resultHandler.getChangePointBean(result);
    }
    public ChangePointBean getCheckPayFailedBean(){
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context));
        String result = HttpXmlClient.post("http://appserver.example/cms/App013Action.action", params);
        return resultHandler.getChangePointBean(result);
    }
    public QueryPointBean getQueryPointBean(){
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context));
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/integral/query", params);
        return resultHandler.getQueryPointBean(result);
    }
    /**
     * Same endpoint as the overload above, but it queries the given number instead of the stored
     * username.
     */
    public QueryPointBean getQueryPointBean(String phoneNum){
        Map<String, String> params = getBaseMapParams();
        params.put("UID",phoneNum);
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/integral/query", params);
        return resultHandler.getQueryPointBean(result);
    }
    public VersionBean getCheckUpdateBean(int CodeNum){
        Map<String, String> params = getBaseMapParams();
        params.put("CodeNum", CodeNum+"");
        params.put("UID",PrefUtil.getUsername(context));
        String result = HttpXmlClient.post("http://appserver.example/appman/app/version/checkUpdate", params);
        return resultHandler.getVersionBean(result);
    }
    public PriceInfoBean getPriceInfoBean(){
        Map<String, String> params = getBaseMapParams();
        String phoneNum = PrefUtil.getUsername(context);
        // A null username or one shorter than 2 characters, such as "" or "a", is replaced by a
        // fixed number, so UID always has a value here.
        if (phoneNum==null||phoneNum.length()<2) phoneNum="13000000000";
        params.put("UID",phoneNum);
        String result = HttpXmlClient.post("http://appserver.example/appman/app/appinfo/sales/querySales", params);
        return resultHandler.getPriceInfoBean(result);
    }
    public ChangePointBean getSpendPointBean(int UIntegarl){
        Map<String, String> params = getBaseMapParams();
        params.put("UIntegarl", UIntegarl+"");
        params.put("Uchannel", "1");
        params.put("UID",PrefUtil.getUsername(context));
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/integral/spend", params);
        return resultHandler.getChangePointBean(result);
    }

    public JsonResultBean getRegisterBean(String username, String password) {
        Map<String, String> params = getBaseMapParams();
        params.put("UID", username);
        params.put("UPWD", password);
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/register", params);
        return resultHandler.getJsonResultBean(result);
    }
    public JsonResultBean getWanshanBean(String phone, String code) {
        Map<String, String> params = getBaseMapParams();
        // UID comes from the stored username while UPhoneNO is the phone entered on screen, so the
        // two can differ.
        params.put("UID", PrefUtil.getUsername(context));
        params.put("UPhoneNO", phone);
        params.put("UPhoneCheckNO", code);
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/info/prefect", params);
        return resultHandler.getJsonResultBean(result);
    }

    public JsonResultBean getResetPwdBean(String phone, String pwd, String code) {
        Map<String, String> params = getBaseMapParams();
        // The phone is sent as both UID and UPhoneNO; the stored username plays no part in this
        // request.
        params.put("UID", phone);
        params.put("UPhoneNO", phone);
        params.put("UPhoneCheckNO", code);
        params.put("UPWD", pwd);
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/password/reset", params);
        return resultHandler.getJsonResultBean(result);
    }
    public JsonResultBean getPhoneSendBean(String phone, String type) {
        Map<String, String> params = getBaseMapParams();
        // type goes out as the business field, for example "USER_INFO_PREFECT" from
        // VerifyPersonInfoActivity.
        params.put("UID", PrefUtil.getUsername(context));
        params.put("phone", phone);
        params.put("business",type);
        String result = HttpXmlClient.post("http://appserver.example/appman/app/sms/sendVcode", params);
        return resultHandler.getJsonResultBean(result);
    }
    public JsonResultBean getModifyBean(String password,String NewPassword){
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context));
        params.put("UPWD1", password);
        params.put("UPWD2",NewPassword);
        String result = HttpXmlClient.post("http://appserver.example/cms/App004Action.action", params);
        return resultHandler.getJsonResultBean(result);
    }


    public UserBean getLoginBean(String username, String password) {
        Map<String, String> params = getBaseMapParams();
        params.put("UID", username);
        params.put("UPWD", password);
        String result = HttpXmlClient.post("http://appserver.example/appman/customer/login", params);
        return resultHandler.getUserBean(result);
    }
    public JsonResultBean getFeedback(String feedbackInfo,String phone) {
        Map<String, String> params = getBaseMapParams();
        params.put("FType", "1");
        params.put("FeedBackInfo", feedbackInfo);
        // With a null phone the request carries no UID key at all, rather than an empty value.
        if (phone!=null)
            params.put("UID", phone);
        String result = HttpXmlClient.post("http://appserver.example/cms/App011Action.action", params);
        return resultHandler.getJsonResultBean(result);
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other requests,
     * and a later put with the same key replaces a base value.
     */
    public Map<String, String> getBaseMapParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Version code and SDK level become strings by concatenation; the model and the
        // getLocalMacInfo value are put as returned.
        String VID = CommonUtil.getVersionCode(context) + "";
        String SID = CommonUtil.getAndroidSDKVersion() + "";
        String PID = CommonUtil.getOSModel();
        String UDID = CommonUtil.getLocalMacInfo(context);
        String AID = "11";
        params.put("VID", VID);
        params.put("SID", SID);
        params.put("PID", PID);
        params.put("AID", AID);
        params.put("UDID", UDID);
        return params;
    }

    public JsonResultBean getTongjiBean(String pageId, int count) {
        Map<String, String> params = getBaseMapParams();
        // Concatenating with "" turns a null pageId into the text "null" and a count of 3 into
        // "3".
        params.put("PageId", pageId+"");
        params.put("DCount", count+"");
        String result = HttpXmlClient.post("http://appserver.example/appman/app/reportStat/addPageAccStatHist", params);
        return resultHandler.getJsonResultBean(result);
    }


}
