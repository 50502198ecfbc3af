/*
 * Data holder for one platform record: code, guid, name and a sortLetters string, each a public
 * field with a plain getter and setter.
 */
package com.quaralia.app.project.bean;

/**
 * 平台bean
 */
public class PlatformBean {

    public String platformcode;
    public String platformguid;
    public String platformname;
    /**
     * sortLetters is stored as given; nothing in this class derives it from platformname or checks
     * its form.
     */
    public String sortLetters;

    public String getPlatformcode() {
        return this.platformcode;
    }

    public String getPlatformguid() {
        return this.platformguid;
    }

    public String getPlatformname() {
        return this.platformname;
    }

    public String getSortLetters() {
        return this.sortLetters;
    }

    public void setPlatformcode(String str) {
        this.platformcode = str;
    }

    public void setPlatformguid(String str) {
        this.platformguid = str;
    }

    public void setPlatformname(String str) {
        this.platformname = str;
    }

    public void setSortLetters(String str) {
        this.sortLetters = str;
    }
}
