/*
 * Turns JSON reply strings into result beans. Each getter returns null for a null string;
 * otherwise it parses with org.json, copies rspcode and rspmsg into the bean, then copies any
 * call-specific fields. On any exception the stack trace is printed and the partly filled bean is
 * returned. That bean is null when the text is not valid JSON, because it is created only after
 * parsing, except in getPayReq, which creates its bean first. optInt and optString give 0 and an
 * empty string for missing keys, so a reply without rspcode reads as MSG_CODE_NORMAL.
 */
package com.dormerel.highteach.net;

import android.content.Context;

import com.dormerel.highteach.bean.ChangePointBean;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.PayInfoBean;
import com.dormerel.highteach.bean.PriceInfoBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.SaleBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.update.VersionBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandler {

    /**
     * rspcode value that getPriceInfoBean and getUserBean treat as success before they read the
     * data object.
     */
    public static final int MSG_CODE_NORMAL = 0;

    private Context mContext;

    public ResultHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Copies code, message, the data field and out_trade_no; data is read with optString, so an
     * object there is kept as its JSON text.
     */
    public PayInfoBean getPayInfoBean(String result) {
        if (result == null)
            return null;
        PayInfoBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new PayInfoBean();
            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));
            bean.setInfo(jsonObject.optString("data"));
            bean.setOrderNumber(jsonObject.optString("out_trade_no"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public PayInfoBean getPayReq(String result) {
        if (result == null)
            return null;
        PayInfoBean bean = new PayInfoBean();
        try {
            PayReq req = new PayReq();
            JSONObject jsonObject = new JSONObject(result);
            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));

            // getJSONObject throws when "data" is absent, so a refusal without payment data keeps
            // the server's rspcode and rspmsg and has no PayReq attached.
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                req.appId = "YOUR_WECHAT_APP_ID";
                // Every key in this block is read with getString, so any single missing key throws
                // before setPayReq runs, with the same outcome as a missing data object: the
                // server's code and message, and no PayReq.
                req.partnerId =  data.getString("partnerid");
                req.prepayId =  data.getString("prepayid");
                req.nonceStr =  data.getString("noncestr");
                req.timeStamp =  data.getString("timestamp");
                req.packageValue =  data.getString("package");
                req.sign =  data.getString("sign");
                req.extData			= "app data";
            }

            // On success the code and message are fixed values; the order number is the server's.
            bean.setPayReq(req);
            bean.setOrderNumber(jsonObject.optString("out_trade_no"));
            // Example: a reply with rspcode 0 and a complete data object comes back with code 1,
            // so success here is 1, unlike the rspcode 0 that other parsers in this class compare
            // against.
            bean.setCode(1);
            bean.setMsg("成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Only when rspcode is 0 does it read data.list, turning each element's price (int) and
     * priceRate (double) into a SaleBean, then reading the four payment flags, which default to 0
     * when absent.
     */
    public PriceInfoBean getPriceInfoBean(String result) {
        if (result == null)
            return null;
        PriceInfoBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new PriceInfoBean();
            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));
            JSONObject jsonObj = jsonObject.optJSONObject("data");
            if (bean.getCode() == MSG_CODE_NORMAL) {
                // If data or list is missing, or an element lacks price or priceRate, an exception
                // is caught after code and message are set, so the bean comes back with no sale
                // list and no flags. Example: list [{"price":30,"priceRate":0.8}] yields one
                // SaleBean with price 30 and sale 0.8.
                JSONArray array = jsonObj.optJSONArray("list");
                ArrayList<SaleBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    SaleBean saleBean = new SaleBean();
                    JSONObject obj = array.getJSONObject(i);
                    saleBean.setPrice(obj.getInt("price"));
                    saleBean.setSale(obj.getDouble("priceRate"));
                    list.add(saleBean);
                }
                bean.setSaleList(list);
                bean.setAlipay(jsonObj.optInt("alipay"));
                bean.setCardpay(jsonObj.optInt("cardpay"));
                bean.setWechatpay(jsonObj.optInt("wechatpay"));
                bean.setLiyupay(jsonObj.optInt("liyupay"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Reads only rspcode and rspmsg; any other fields in the reply are ignored.
     */
    public JsonResultBean getJsonResultBean(String result) {
        if (result == null)
            return null;
        JsonResultBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new JsonResultBean();

            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public QueryPointBean getQueryPointBean(String result) {
        if (result == null)
            return null;
        QueryPointBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new QueryPointBean();

            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));
            // integral is read twice: optInt gives 0 when it is missing or not numeric, while
            // optString keeps the raw text, which is empty when the key is missing.
            bean.setCountPoints(jsonObject.optInt("integral"));
            bean.setPointsStr(jsonObject.optString("integral"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public VersionBean getVersionBean(String result) {
        if (result == null)
            return null;
        VersionBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new VersionBean();

            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));
            // data is read whatever the rspcode is; when it is absent, jsonObj is null, the next
            // line throws, and the bean keeps only code and message.
            JSONObject jsonObj = jsonObject.optJSONObject("data");
            bean.setDescription(jsonObj.optString("description"));
            bean.setDownload_url(jsonObj.optString("download_url"));
            bean.setNumber(jsonObj.optInt("number"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public ChangePointBean getChangePointBean(String result) {
        if (result == null)
            return null;
        ChangePointBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new ChangePointBean();

            bean.setCode(jsonObject.optInt("rspcode"));
            bean.setMsg(jsonObject.optString("rspmsg"));
            // The key read here is spelled "integarl", unlike the "integral" key in
            // getQueryPointBean and getUserBean; a reply using the other spelling yields 0.
            bean.setCountPoints(jsonObject.optInt("integarl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public UserBean getUserBean(String result) {
        if (result == null)
            return null;
        UserBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean = new UserBean();

            bean.setCode(jsonObject.optInt("rspcode"));

            bean.setMsg(jsonObject.optString("rspmsg"));
            // Only a code of 0 reads data, with uid becoming the username; a missing data object
            // throws inside this branch and leaves the bean with just code and message.
            if (bean.getCode() == MSG_CODE_NORMAL) {
                JSONObject obj = jsonObject.optJSONObject("data");
                bean.setUsername(obj.optString("uid"));
                bean.setPoints(obj.optInt("integral"));
                bean.setPhone(obj.optString("phone"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
