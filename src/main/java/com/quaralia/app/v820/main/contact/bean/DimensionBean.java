package com.quaralia.app.v820.main.contact.bean;

/** One address-book dimension of the server's "dimensionslist" (e.g. the organisation, outside units). */
public class DimensionBean {
    private String dimensionguid;
    private String title;

    public String getDimensionguid() {
        return dimensionguid;
    }

    public String getTitle() {
        return title;
    }
}
