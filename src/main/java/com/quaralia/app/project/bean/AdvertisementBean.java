/*
 * Plain data holder for one advertisement: a name and two URL strings, as public fields with
 * matching getters and setters.
 */
package com.quaralia.app.project.bean;

public class AdvertisementBean {

    /**
     * Fields stay null until set; the setters store whatever is passed, null or empty included.
     */
    public String adclickurl;
    public String adname;
    public String adposterurl;

    public String getAdclickurl() {
        return this.adclickurl;
    }

    public String getAdname() {
        return this.adname;
    }

    public String getAdposterurl() {
        return this.adposterurl;
    }

    public void setAdclickurl(String str) {
        this.adclickurl = str;
    }

    public void setAdname(String str) {
        this.adname = str;
    }

    public void setAdposterurl(String str) {
        this.adposterurl = str;
    }
}
