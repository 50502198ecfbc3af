/*
 * Supplies the base adapter with each chosen person's row text, the UserBean's displayname as it
 * is, with no department suffix like the one ou rows get.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.List;

/** The chosen people in the picker's "selected" sheet. */
public class ChooseOrderPersonAdapter extends ChooseOrderBaseAdapter<UserBean> {
    public ChooseOrderPersonAdapter(Context context, List<UserBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(UserBean item) {
        return item.displayname;
    }
}
