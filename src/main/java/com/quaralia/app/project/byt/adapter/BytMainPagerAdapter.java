/*
 * Builds one page fragment per tab up front and serves them to a ViewPager. The constructor stores
 * the tab list and immediately fills fragments in tab order, so index i in fragments matches index
 * i in mainTabList, which getCount, getItem and getPageTitle all rely on. A tab's type picks the
 * page: "0" routes to a native fragment by the tab's android path, "1" and "2" wrap an H5 address
 * in an EJS fragment, and any other type, or a failed route, falls back to a status page.
 */
package com.quaralia.app.project.byt.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;

import app.contact.MainStatusFragment;
import app.base.AppContext;
import shared.core.frame.util.toast.ToastUtil;
import app.ejs.EJSFragment;
import app.platform.ui.base.BaseFragment;
import click.base.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BytMainPagerAdapter extends FragmentPagerAdapter {


    /**
     * Tab definitions in display order; the list must keep its size after construction or getCount
     * and getItem would disagree.
     */
    public List<TabsBean> mainTabList;
    public FragmentManager fm;
    public List<Fragment> fragments;

    public BytMainPagerAdapter(FragmentManager fm, List<TabsBean> list) {
        super(fm);
        this.fm = fm;
        this.mainTabList = list;
        fragments = new ArrayList<>();
        createFragment();
    }

    /**
     * Appends to fragments rather than replacing them, so it runs once per adapter, from the
     * constructor.
     */
    public void createFragment() {
        for (TabsBean tab : mainTabList) {
            Fragment fragment = null;
            if (TextUtils.equals(tab.type, "0")) {
                //原生界面
                try {

                    // A routing failure, or a result that is not a Fragment, throws here; the
                    // catch leaves fragment null so the fallback below supplies a page.
                    fragment = (Fragment) PageRouter.getsInstance().build(tab.android)
                            .withString("tabguid", tab.tabguid)
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tab.type, "1")) {
                //web
                EJSBean ejsBean = new EJSBean(tab.h5);
                ejsBean.h5appguid = tab.applicationguid;
                fragment = EJSFragment.create(ejsBean);
            } else if (TextUtils.equals(tab.type, "2")) {
                //小程序

                EJSBean ejsBean = new EJSBean(tab.minih5);
                // Mini-program pages get pageStyle -1 and a template hook so that {{tabguid}} in
                // their URL is filled in from this tab.
                ejsBean.pageStyle = -1;
                registerBeanTemplateParamsCallback(ejsBean, tab);
                fragment = EJSFragment.create(ejsBean);
            }
            // Keeps fragments the same length as mainTabList even for unknown types or failed
            // routes.
            if (fragment == null) {
                fragment = getStatusFragment(tab.tabguid);
            }
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return mainTabList.size();
    }

    @Override
    public @NotNull
    Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).name;
    }

    public Fragment getStatusFragment(String tabguid) {
        // Requests the status page with status 3 and the tab's guid; when the router returns a
        // MainStatusFragment, tapping it shows the routing-error toast.
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", tabguid).withInt("status", 3).navigation();
        //如果嵌套的是不对的fragment，给不对的fragment设置弹框提示
        if (fragment instanceof MainStatusFragment) {
            ((MainStatusFragment) fragment).setClickListener(new OnClickListener() {
                @Override
                public void doClick(View v) {
                    ToastUtil.show(AppContext.getApplication().getString(R.string.byt_main_router_error));
                }
            });
        }
        return fragment;
    }

    /**
     * 给H5页面添加特殊字符替换
     */
    public void registerBeanTemplateParamsCallback(EJSBean bean, TabsBean mainTabData) {
        // String.replace swaps every occurrence, so "page?id={{tabguid}}&t={{tabguid}}" with
        // tabguid "a1" becomes "page?id=a1&t=a1"; URLs without the placeholder pass through
        // unchanged.
        bean.registerTemplateParamsFunc(url -> {
            if (url.contains("{{tabguid}}")) {
                return url.replace("{{tabguid}}", mainTabData.tabguid);
            }
            return url;
        });
    }
}
