/*
 * Mutable holder for a price response: a numeric code and message, a list of SaleBean entries, and
 * four int values named after payment methods, each read and written through a plain getter and
 * setter with no checks.
 */
package com.dormerel.highteach.bean;

import java.util.ArrayList;

public class PriceInfoBean {

    private int code;
    private String msg;
    /**
     * The getter and setter hand over this exact list without copying, so edits through either
     * reference change the bean; it is null until set.
     */
    private ArrayList<SaleBean> saleList;
    /**
     * This and the other three payment ints default to 0 when never set.
     */
    private int alipay;
    private int cardpay;
    private int wechatpay;
    private int liyupay;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<SaleBean> getSaleList() {
        return saleList;
    }

    public void setSaleList(ArrayList<SaleBean> saleList) {
        this.saleList = saleList;
    }

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getCardpay() {
        return cardpay;
    }

    public void setCardpay(int cardpay) {
        this.cardpay = cardpay;
    }

    public int getWechatpay() {
        return wechatpay;
    }

    public void setWechatpay(int wechatpay) {
        this.wechatpay = wechatpay;
    }

    public int getLiyupay() {
        return liyupay;
    }

    public void setLiyupay(int liyupay) {
        this.liyupay = liyupay;
    }
}
