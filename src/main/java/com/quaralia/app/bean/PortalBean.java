package com.quaralia.app.bean;

import java.io.Serializable;
import java.util.List;

/** A portal group of the platform (system/getportal "portal" entries) with the portals under it. */
public class PortalBean implements Serializable {
    public String portalguid;
    public String portalname;
    public String iconimgurl;
    public List<PortalChildrenBean> children;
}
