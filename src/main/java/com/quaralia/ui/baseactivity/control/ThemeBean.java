package com.quaralia.ui.baseactivity.control;

import app.widget.theme.bean.NbMarginBean;

/** A look of the navigation bar: resource ids of its background, back image and text colours. */
public class ThemeBean {
    public String themeId;
    public int topbarBackground;
    public int topbarBackImage;
    public int topbarButtonTextColor;
    public int topbarTitleTextColor;
    public NbMarginBean nbMarginBean;
}
