package com.dormerel.highteach.bean;

/**
 * Points spend reply: the balance left on the server.
 */
public class ChangePointBean extends JsonResultBean {

    /**
     * The balance after the spend, not the amount spent; it stays 0 when the reply carries none.
     */
    private int countPoints;

    public int getCountPoints() {
        return countPoints;
    }

    public void setCountPoints(int countPoints) {
        this.countPoints = countPoints;
    }
}
