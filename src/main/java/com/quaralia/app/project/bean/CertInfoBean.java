package com.quaralia.app.project.bean;

import java.io.Serializable;

/** A certificate the server lists for the user (page/certlist); dognum is the certificate's serial number. */
public class CertInfoBean implements Serializable {
    public String dognum;

    public String getDognum() {
        return dognum;
    }
}
