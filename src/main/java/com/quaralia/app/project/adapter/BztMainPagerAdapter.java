/*
 * Builds one fragment per tab description and serves them to a ViewPager in list order. Each tab's
 * type picks how its page is made: a native page found through the page router, an H5 web page, or
 * a mini-program page whose template strings get the tab id filled in. A tab that yields no
 * fragment gets a status page instead. getCount reads the tab list while getItem reads the
 * fragment list, so the two lists must keep the same length and order. updateFragment rebuilds
 * everything for a new tab list, and onDestroy drops all references, so it must be the last call.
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

public class BztMainPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public FragmentManager fm;

    /**
     * tab数据集合
     */
    public List<TabsBean> mainTabList;

    public BztMainPagerAdapter(FragmentManager fm, List<TabsBean> mainTabList) {
        // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
        // page is resumed while the others stay started.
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
        // Appends to the existing fragment list in tab order, so callers must clear the list
        // before rebuilding it.
        for (TabsBean tabsBean : mainTabList) {
            Fragment fg = null;
            if (TextUtils.equals(tabsBean.type, "0")) {//原生
                try {
                    fg = (Fragment) PageRouter.getsInstance().build(tabsBean.android)
                            .withString("tabguid", tabsBean.tabguid).withSerializable("obj", (Serializable) tabsBean.obj)
                            .navigation();
                } catch (Exception e) {
                    // A routing failure is only printed, which leaves fg null so that the status
                    // fallback below fills this slot.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {//H5
                EJSBean ejsBean = new EJSBean(tabsBean.h5);
                ejsBean.h5appguid = tabsBean.applicationguid;
                fg = EJSFragmentFactory.create(ejsBean);
            } else if (TextUtils.equals(tabsBean.type, "2")) {//小程序
                EJSBean ejsBean = new EJSBean(tabsBean.minih5);
                ejsBean.pageStyle = -1;
                registerBeanTemplateParamsCallback(ejsBean, tabsBean);
                fg = EJSFragmentFactory.create(ejsBean);
            }
            if (fg == null) {
                // Reached for an unknown type, a failed route or a route that returned null, so
                // every tab still ends up with a page.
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
        // -2 is PagerAdapter.POSITION_NONE. After notifyDataSetChanged, the ViewPager treats every
        // page as gone and asks for it again, which is how updateFragment's new fragments get
        // shown.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).name;
    }

    /**
     * Routes to the shared status page with status 3 for this tab. When the result is a
     * MainStatusFragment, a click on it shows the router error message as a toast.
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
     * Returns the index of the first tab whose native route is "/fragment/message", or -1 when no
     * tab matches or the tab list is null.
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
        // The tab list is the caller's own list, stored by reference in the constructor or
        // updateFragment, so clearing it here also empties it for the caller.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (fm != null) {
            fm = null;
        }
        if (mainTabList != null) {
            mainTabList.clear();
            mainTabList = null;
        }
    }

    public void registerBeanTemplateParamsCallback(EJSBean bean, final TabsBean tabsBean) {
        // Replaces every "{{tabguid}}" in the template string passed in with this tab's id; for
        // example, tabguid "t1" turns "x?id={{tabguid}}" into "x?id=t1". Strings without the
        // marker come back unchanged.
        bean.registerTemplateParamsFunc(s -> {
            if (s.contains("{{tabguid}}")) {
                s = s.replace("{{tabguid}}", tabsBean.tabguid);
            }
            return s;
        });
    }

    public void updateFragment(List<TabsBean> mainPurseBeanList) {
        this.mainTabList = mainPurseBeanList;
        // Old fragments are removed and the removal is run at once because FragmentPagerAdapter
        // finds fragments that are already added by their tag. If they stayed, it would reuse them
        // instead of calling getItem for the new ones.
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
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop its
        // current pages and request the newly built fragments.
        notifyDataSetChanged();
    }
}
