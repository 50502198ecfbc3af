package com.quaralia.app.bean;

import java.io.Serializable;

/** One portal inside a {@link PortalBean} group. */
public class PortalChildrenBean implements Serializable {
    public String parentportalguid;
    public String portalguid;
    public String portalname;
    public String iconimgurl;
}
