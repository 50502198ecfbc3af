package com.quaralia.app.bean;

import java.io.Serializable;

import app.base.util.DensityUtil;
import app.base.util.NumberUtils;

/** One portal inside a {@link PortalBean} group. */
public class PortalChildrenBean implements Serializable {
    public String parentportalguid;
    public String portalguid;
    public String portalname;
    public String iconimgurl;
    /** Space between two cards of the portal, in dp. */
    public String cardspace;
    /** Space above the portal's first card, in dp. */
    public String firstcardtop;

    /** {@link #cardspace} in px; 0 when missing or not a number. */
    public int getCardSpace() {
        return DensityUtil.dp2px(NumberUtils.parseIntWithDefault(cardspace, 0));
    }

    /** {@link #firstcardtop} in px; 0 when missing or not a number. */
    public int getFirstCardTop() {
        return DensityUtil.dp2px(NumberUtils.parseIntWithDefault(firstcardtop, 0));
    }
}
