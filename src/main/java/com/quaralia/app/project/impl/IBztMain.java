/*
 * Presenter contract for the main screen: it hands out the tabs, the tab at a position, the portal
 * model and service applications, and runs update, user, quick-start and unread checks, event
 * handling, start and destroy.
 */
package com.quaralia.app.project.impl;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.bean.ServiceApplicationListBean;

import app.home.callback.PortalApi;
import app.platform.frame.event.EventMessage;

import java.util.List;

public interface IBztMain {
    interface IPresenter {
        void appHotStart();

        void checkUpdateApp();

        void checkUser();

        void getAppQuickStart();

        PortalApi getMainModel();

        TabsBean getMainPage(int position);

        List<ServiceApplicationListBean> getServiceApplicationList();

        List<TabsBean> getTabsBean();

        void getUnreadMessage();

        void onDestroy();

        void onReceiveMsg(EventMessage eventMessage);

        /**
         * BztMainActivity calls this with the tabs and their default index before start.
         */
        void setPageList(List<TabsBean> list, int position);

        void showPageFragment();

        void start();
    }
}
