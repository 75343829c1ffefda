/*
 * Holds the version check reply on top of the fields of JsonResultBean; CheckVersionManager offers
 * the update only when the inherited code is 0 and number is above the installed versionCode,
 * shows description in the dialog and opens download_url.
 */
package com.dormerel.highteach.update;

import com.dormerel.highteach.bean.JsonResultBean;

/**
 * Version check reply: the newest version number, its description and download address.
 */
public class VersionBean extends JsonResultBean {

    private String description;
    private String download_url;
    private int number;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
