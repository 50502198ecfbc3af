package com.quaralia.app.bean;

/** The server's answer to an update check (update/checkappupdate, checksoftwareupdate). */
public class UpdateBean {
    /** Newest version name, e.g. "4.1.3". */
    public String version;
    /** MD5 of the package, "" when not given. */
    public String md5;
    public String downloadurl;
    /** 1 when the update must be installed. */
    public int isforce;
    public String updatedesc;
}
