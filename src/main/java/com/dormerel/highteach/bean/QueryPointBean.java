package com.dormerel.highteach.bean;

/**
 * Points query reply: the balance as a number and as the raw text ("null" for an unknown phone).
 */
public class QueryPointBean extends JsonResultBean {

    /**
     * Alone this cannot tell an unknown phone from a zero balance; pointsStr ("null" for an
     * unknown phone) can.
     */
    private int countPoints;
    private String pointsStr;

    public int getCountPoints() {
        return countPoints;
    }

    public void setCountPoints(int countPoints) {
        this.countPoints = countPoints;
    }

    public String getPointsStr() {
        return pointsStr;
    }

    public void setPointsStr(String pointsStr) {
        this.pointsStr = pointsStr;
    }
}
