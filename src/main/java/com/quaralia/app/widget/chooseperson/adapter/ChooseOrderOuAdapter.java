package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * The chosen departments in the picker's "selected" sheet. When the picker chooses people, a department
 * stands for its people and its row says it is a department; when it chooses departments (ou mode), the
 * row is the name alone.
 */
public class ChooseOrderOuAdapter extends ChooseOrderBaseAdapter<OUBean> {
    private boolean ouMode;

    public ChooseOrderOuAdapter(Context context, List<OUBean> list) {
        super(context, list);
    }

    public void setOuMode(boolean ouMode) {
        this.ouMode = ouMode;
    }

    @Override
    protected String getName(OUBean item) {
        return ouMode ? item.ouname : item.ouname + " (" + context.getString(R.string.wpl_choose_preson_bottom_selected_dept) + ")";
    }
}
