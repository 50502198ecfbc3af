package com.quaralia.app.project.byt.impl;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * Contract of the sub-platform main screen (BytMainActivity): the tabs stored by the H5 page, the default tab,
 * and start, which hands them to the screen.
 */
public interface IBytMain {
    interface IPresenter {
        List<TabsBean> getTabsBean();

        void onDestroy();

        void setPageList(List<TabsBean> list, int page);

        void start();
    }
}
