package com.dormerel.highteach.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Pay order reply: the Alipay order string, or the WeChat request (null when none was made).
 */
public class PayInfoBean extends JsonResultBean {

    /**
     * Holds the Alipay order string; it stays null when the reply is for WeChat.
     */
    private String info;
    private String orderNumber;
    /**
     * Set only for a WeChat order. Check the field of the chosen pay way before using it.
     */
    private PayReq payReq;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public PayReq getPayReq() {
        return payReq;
    }

    public void setPayReq(PayReq payReq) {
        this.payReq = payReq;
    }
}
