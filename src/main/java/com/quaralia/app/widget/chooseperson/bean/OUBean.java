package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/** A department (organisation unit) chosen in the person picker. */
public class OUBean implements Serializable {
    public String ouguid;
    public String ouname;

    public OUBean(String ouguid, String ouname) {
        this.ouguid = ouguid;
        this.ouname = ouname;
    }
}
