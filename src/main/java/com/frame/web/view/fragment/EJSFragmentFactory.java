package com.frame.web.view.fragment;

import com.quaralia.ejs.bean.EJSBean;

import app.ejs.EJSFragment;

/**
 * Makes the web page fragment for a bean (an H5 page or a mini program's entry page).
 */
public class EJSFragmentFactory {
    public static EJSFragment create(EJSBean bean) {
        return EJSFragment.create(bean);
    }
}
