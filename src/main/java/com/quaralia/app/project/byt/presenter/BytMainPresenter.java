/*
 * Connects the main screen to a TabsStore: the activity hands it the tab list and starting page
 * through setPageList, then start pushes the stored tabs and index back to the view's
 * onTabsChanged. onDestroy drops the view and page-control references, after which start does
 * nothing.
 */
package com.quaralia.app.project.byt.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.byt.impl.IBytMain;

import app.tabs.contract.TabsHolder;
import app.tabs.contract.TabsListener;
import lib.mobile.ui.page.control.PageControl;
import app.tabs.store.TabsStore;

import java.util.List;

/**
 * 主界面的presenter
 */
public class BytMainPresenter implements IBytMain.IPresenter {

    public AppCompatActivity activity;

    public PageControl pageControl;
    public TabsListener mainView;
    public final TabsHolder mainModel;

    public BytMainPresenter(AppCompatActivity activity, PageControl pageControl, TabsListener mainView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        // Each presenter owns its own TabsStore, created here.
        mainModel = new TabsStore();
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void onDestroy() {
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void setPageList(List<TabsBean> list, int page) {
        mainModel.setTabs(list, page);
    }

    @Override
    public void start() {
        // Null after onDestroy, so a late start call is skipped.
        if (mainView != null) {
            mainView.onTabsChanged(mainModel.getTabs(), mainModel.getTabIndex());
        }
    }
}
