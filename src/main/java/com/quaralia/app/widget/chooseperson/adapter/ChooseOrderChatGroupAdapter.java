package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.List;

/** The chosen chat groups (or discussion groups) in the picker's "selected" sheet. */
public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {
    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(ChatGroupBean item) {
        return item.groupname;
    }
}
