package com.quaralia.ejs.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.ejs.EJSFragment;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen showing one EJS page: the page (extra "bean", an {@link EJSBean}) is loaded by an {@link EJSFragment}
 * put into the content by {@link #showEjsFragment(int)}. A subclass's layout set with {@link #setLayout(int)} gets
 * its views bound.
 */
public class EJSWebLoader extends FrmBaseActivity {
    public EJSBean ejsBean;
    public EJSFragment ejsFragment;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ejsBean = (EJSBean) getIntent().getSerializableExtra("bean");
        if (ejsBean == null) {
            ejsBean = new EJSBean();
        }
        showEjsFragment(baseContent.getId());
    }

    /** Puts the page's fragment into the view {@code layout_id}. */
    public void showEjsFragment(int layout_id) {
        ejsFragment = EJSFragment.create(ejsBean);
        getSupportFragmentManager().beginTransaction().add(layout_id, ejsFragment).commit();
    }

    @Override
    public void setLayout(int layoutId) {
        super.setLayout(layoutId);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
