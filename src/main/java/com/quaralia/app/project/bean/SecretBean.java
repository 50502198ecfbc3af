/*
 * Data holder for one info item's content, title, tag, type, video URL and version, with public
 * fields and plain accessors.
 */
package com.quaralia.app.project.bean;

public class SecretBean {

    /**
     * Every field starts as an empty string rather than null, so a fresh instance returns "" from
     * each getter; the setters still accept null, and the getters then return it.
     */
    public String infocontent = "";
    public String infotitle = "";
    public String tag = "";
    public String type = "";
    public String infovideourl = "";
    public String infoversion = "";

    public String getInfocontent() {
        return this.infocontent;
    }

    public String getInfotitle() {
        return this.infotitle;
    }

    public String getInfoversion() {
        return this.infoversion;
    }

    public String getInfovideourl() {
        return this.infovideourl;
    }

    public String getTag() {
        return this.tag;
    }

    public String getType() {
        return this.type;
    }

    public void setInfocontent(String str) {
        this.infocontent = str;
    }

    public void setInfotitle(String str) {
        this.infotitle = str;
    }

    public void setInfoversion(String str) {
        this.infoversion = str;
    }

    public void setInfovideourl(String str) {
        this.infovideourl = str;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public void setType(String str) {
        this.type = str;
    }
}
