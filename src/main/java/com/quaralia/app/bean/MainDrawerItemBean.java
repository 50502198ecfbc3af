/*
 * Diff model for the drawer's section list. cloneForDiff snapshots all four fields, isSameItem
 * matches entries by portalguid alone, and isSameContent compares the rest. A portal whose
 * selected flag or icon changes therefore counts as the same row with changed content.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/** A portal in the portal drawer (MainDrawerFragment): its name, guid, icon and whether it is the one shown. */
public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean> {
    public String title;
    public String portalguid;
    public String leftIconUrl;
    public boolean selected;

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {
        MainDrawerItemBean copy = new MainDrawerItemBean();
        copy.title = title;
        copy.portalguid = portalguid;
        copy.leftIconUrl = leftIconUrl;
        copy.selected = selected;
        return copy;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean other) {
        // Two entries whose portalguid is null count as the same item, because
        // TextUtils.equals(null, null) is true.
        return TextUtils.equals(portalguid, other.portalguid);
    }

    @Override
    public boolean isSameContent(MainDrawerItemBean other) {
        // portalguid is not compared here because isSameItem has already matched it.
        return TextUtils.equals(title, other.title) && TextUtils.equals(leftIconUrl, other.leftIconUrl)
                && selected == other.selected;
    }
}
