package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * One tab of a main screen as the server lists it (system/tablist, read with Gson). type "0" opens the
 * native route in {@code android}, "1" the H5 page in {@code h5}, "2" the mini program in {@code minih5};
 * {@code ismaindefault == 1} marks the tab shown first.
 */
public class TabsBean implements Serializable {
    public String name;
    public String type;
    public String android;
    public String tabguid;
    public Object obj;
    public String h5;
    public String minih5;
    public String applicationguid;
    public int ismaindefault;
    public String bartxtcolor;
    public String selecticonimgurl;
    public String unselecticonimgurl;
    public String selecttextcolor;
    public String unselecttextcolor;
}
