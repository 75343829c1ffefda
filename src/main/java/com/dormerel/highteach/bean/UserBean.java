/*
 * Holds a login reply on top of JsonResultBean's code and msg; each getter returns the value last
 * set, or null or 0 if none was set.
 */
package com.dormerel.highteach.bean;

/**
 * Login reply: the account's uid, points and phone.
 */
public class UserBean extends JsonResultBean {

    private String username;
    private int points;
    private String phone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
