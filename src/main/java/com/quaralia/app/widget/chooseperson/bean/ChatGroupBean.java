package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/** A chat group chosen in the person picker; one without a group id is a discussion group (its room id). */
public class ChatGroupBean implements Serializable {
    public String groupid;
    public String roomid;
    public String groupname;

    public ChatGroupBean(String groupid, String roomid, String groupname) {
        this.groupid = groupid;
        this.roomid = roomid;
        this.groupname = groupname;
    }

    public String getGroupid() {
        return groupid;
    }
}
