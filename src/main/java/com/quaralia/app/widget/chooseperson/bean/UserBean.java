package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/** A person chosen in the person picker. */
public class UserBean implements Serializable {
    public String userguid;
    public String displayname;

    public UserBean(String userguid, String displayname) {
        this.userguid = userguid;
        this.displayname = displayname;
    }
}
