package com.dormerel.highteach.bean;

/**
 * The server's plain reply: rspcode and rspmsg. The other reply beans extend it.
 */
public class JsonResultBean {

    /**
     * Holds rspcode; it stays 0 until set, and msg stays null until set.
     */
    private int code;
    private String msg;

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
}
