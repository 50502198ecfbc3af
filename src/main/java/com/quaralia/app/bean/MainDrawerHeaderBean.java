package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/** Header row of a section of the portal drawer (MainDrawerFragment): the name of a portal group. */
public class MainDrawerHeaderBean implements QMUISection.Model<MainDrawerHeaderBean> {
    public String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        MainDrawerHeaderBean copy = new MainDrawerHeaderBean();
        copy.title = title;
        return copy;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean other) {
        return TextUtils.equals(title, other.title);
    }

    @Override
    public boolean isSameContent(MainDrawerHeaderBean other) {
        return TextUtils.equals(title, other.title);
    }
}
