/*
 * Builds one fragment per tab description for a ViewPager and serves them in list order. The tab
 * type picks the source: "0" is a native page routed by path, "1" is an H5 page and "2" is a
 * mini-program page with tab-id template filling. Both web kinds are created with pageStyle -1.
 * Any tab that yields no fragment gets the status page, so the fragment and tab lists stay the
 * same length and order, which getCount and getItem depend on. updateFragment rebuilds the pages
 * for a new tab list, and onDestroy releases everything and must come last.
 */
package com.quaralia.app.project.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;

import app.contact.MainStatusFragment;
import com.frame.web.view.fragment.EJSFragmentFactory;
import shared.core.frame.util.toast.ToastUtil;
import click.base.OnClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BztServicePagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public FragmentManager fm;

    /**
     * tab数据集合
     */
    public List<TabsBean> mainTabList;

    public BztServicePagerAdapter(FragmentManager fm, List<TabsBean> mainTabList) {
        // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so pages that are not visible are kept
        // started but not resumed.
        super(fm, 1);
        this.mainTabList = mainTabList;
        fragments = new ArrayList<>();
        this.fm = fm;
        createFragment();
    }

    /**
     * 初始化fragment
     */
    public void createFragment() {
        // Appends rather than replaces, so a rebuild needs an empty fragment list first, as
        // updateFragment ensures.
        for (TabsBean tabsBean : mainTabList) {
            Fragment fg = null;
            if (TextUtils.equals(tabsBean.type, "0")) {//原生
                try {
                    fg = (Fragment) PageRouter.getsInstance().build(tabsBean.android)
                            .withString("tabguid", tabsBean.tabguid).withSerializable("obj", (Serializable) tabsBean.obj)
                            .navigation();
                } catch (Exception e) {
                    // The exception is swallowed after printing; fg stays null and the fallback
                    // below takes over.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {//H5
                EJSBean ejsBean = new EJSBean(tabsBean.h5);
                ejsBean.h5appguid = tabsBean.applicationguid;
                // Unlike BztMainPagerAdapter, H5 tabs here also get pageStyle -1, the same as
                // mini-program tabs.
                ejsBean.pageStyle = -1;
                fg = EJSFragmentFactory.create(ejsBean);
            } else if (TextUtils.equals(tabsBean.type, "2")) {//小程序
                EJSBean ejsBean = new EJSBean(tabsBean.minih5);
                ejsBean.pageStyle = -1;
                registerBeanTemplateParamsCallback(ejsBean, tabsBean);
                fg = EJSFragmentFactory.create(ejsBean);
            }
            if (fg == null) {
                // Covers unknown types, failed routes and null route results, so that each tab
                // index has a fragment.
                fg = getStatusFragment(tabsBean.tabguid);
            }
            fragments.add(fg);
        }
    }

    @Override
    public int getCount() {
        return mainTabList.size();
    }

    public FragmentManager getFm() {
        return fm;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public List<TabsBean> getMainTabList() {
        return mainTabList;
    }

    public List<TabsBean> getPageList() {
        return mainTabList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard every page on notifyDataSetChanged and fetch each
        // one again through getItem.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).name;
    }

    /**
     * Creates the status page with status 3 for the given tab. If it is a MainStatusFragment,
     * tapping it toasts the main_router_error text.
     */
    public Fragment getStatusFragment(String tabguid) {
        Fragment fg = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", tabguid)
                .withInt("status", 3).navigation();
        if (fg instanceof MainStatusFragment) {
            ((MainStatusFragment) fg).setClickListener(new OnClickListener() {
                @Override
                public void doClick(View view) {
                    ToastUtil.show(FrmApplication.getAppContext().getString(R.string.main_router_error));
                }
            });
        }
        return fg;
    }

    /**
     * Returns the position of the first tab routed to "/fragment/message", or -1 when there is no
     * such tab or no tab list.
     */
    public int indexOfPage() {
        if (this.mainTabList != null) {
            for (int i = 0; i < this.mainTabList.size(); i++) {
                if ("/fragment/message".equals(this.mainTabList.get(i).android)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 释放数据
     */
    public void onDestroy() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (fm != null) {
            fm = null;
        }
        // This clears the list object the caller handed in, because it was stored without copying.
        if (mainTabList != null) {
            mainTabList.clear();
            mainTabList = null;
        }
    }

    public void registerBeanTemplateParamsCallback(EJSBean bean, final TabsBean tabsBean) {
        // Fills in the tab id wherever "{{tabguid}}" appears; for example, tabguid "t2" turns
        // "{{tabguid}}/home" into "t2/home". Other strings pass through as they are.
        bean.registerTemplateParamsFunc(s -> {
            if (s.contains("{{tabguid}}")) {
                s = s.replace("{{tabguid}}", tabsBean.tabguid);
            }
            return s;
        });
    }

    public void updateFragment(List<TabsBean> mainPurseBeanList) {
        this.mainTabList = mainPurseBeanList;
        // The old fragments must be removed and the transaction executed before new ones are made.
        // Otherwise FragmentPagerAdapter would find the old fragments by tag and show them instead
        // of the new ones.
        if (fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        fragments.clear();
        createFragment();
        // Works with the POSITION_NONE return from getItemPosition so the pager rebuilds every
        // page from the new fragment list.
        notifyDataSetChanged();
    }
}
