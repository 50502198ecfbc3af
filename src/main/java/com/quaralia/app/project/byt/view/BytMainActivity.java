/*
 * Main tab screen showing a ViewPager of tab pages with an optional bottom tab bar. onCreate
 * inflates the layout, sets up the pager listener, creates the presenter, picks the default tab
 * and passes the list and index to the presenter, whose start calls back into onTabsChanged to
 * build the pager and tabs. Bottom-tab clicks move the pager and pager changes move the tab
 * highlight, keeping the two in step. It also asks for audio permissions, routes scan results to
 * the card router and opens one queued region page if present.
 */
package com.quaralia.app.project.byt.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.byt.adapter.BytMainPagerAdapter;
import com.quaralia.app.project.byt.adapter.BytMainTabAdapter;
import com.quaralia.app.project.byt.impl.IBytMain;
import com.quaralia.app.project.byt.presenter.BytMainPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BytMainActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import app.cert.bzt.AppUtils;
import app.ui.util.CardActionRouter;
import app.base.ConfigStore;
import app.tabs.contract.TabsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * app主界面
 */
@Route(path = "/activity/bytmainActivity")
public class BytMainActivity extends FrmBaseActivity implements TabsListener {

    public BytMainActivityBinding binding;
    public BytMainTabAdapter tabAdapter;
    /**
     * Index of the first tab flagged as main default, or 0 when none is flagged.
     */
    public int defaultTabIndex = 0;
    public IBytMain.IPresenter presenter;


    /**
     * Returns null until setupBottomTabs runs, which happens only for more than one tab.
     */
    public static BytMainTabAdapter getTabAdapter(BytMainActivity activity) {
        return activity.tabAdapter;
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    public final List<TabsBean> loadTabs() {
        List<TabsBean> temp = presenter.getTabsBean();
        if (temp != null) {
            boolean hadDefaultPage = false;
            // Only the first tab with ismaindefault 1 counts; flags 0, 1, 1 give index 1. With no
            // flagged tab the field keeps its previous value.
            for (int i = 0; i < temp.size(); i++) {
                int tabIsDefault = temp.get(i).ismaindefault;
                if (tabIsDefault == 1 && !hadDefaultPage) {
                    hadDefaultPage = true;
                    defaultTabIndex = i;
                }
            }
        }
        return temp;
    }

    public final void setupViewPager(List<TabsBean> tabList, int curPage) {
        // Out-of-range start pages fall back to the first page, e.g. 3 tabs and curPage 5 give 0.
        if (curPage < 0 || curPage > (tabList.size() - 1)) {
            curPage = 0;
        }
        BytMainPagerAdapter adapter = new BytMainPagerAdapter(getSupportFragmentManager(), tabList);
        binding.vp.setAdapter(adapter);
        binding.vp.setCurrentItem(curPage, false);
    }

    public final void setupBottomTabs(List<TabsBean> tabList, int activeTabIndex) {
        binding.llBottom.setVisibility(View.VISIBLE);
        tabAdapter = new BytMainTabAdapter(getContext());
        tabAdapter.initColor(tabList);
        // Tab clicks switch pages without animation; onPageSelected then updates the highlight.
        tabAdapter.addBottomTab(binding.llBottom, tabList, (position) -> binding.vp.setCurrentItem(position, false));
        tabAdapter.setSelection(activeTabIndex);
    }

    @Override
    public void onTabsChanged(List<TabsBean> tabList, int activeTabIndex) {
        if (tabList == null || tabList.size() <= 0) {
            // With no tabs, a status page with status 1 is added into fl_status instead of
            // building the pager.
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                    .withInt("status", 1).navigation();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_status, fragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            ft.commit();
        } else {
            // A limit of size-1 lets the ViewPager keep every page alive, so switching tabs does
            // not recreate fragments; for one tab the limit 0 is raised by ViewPager to its
            // minimum of 1.
            binding.vp.setOffscreenPageLimit(tabList.size() - 1);
            setupViewPager(tabList, activeTabIndex);
            if (tabList.size() > 1) {
                setupBottomTabs(tabList, activeTabIndex);
            }
        }
    }

    public void initView() {
        pageControl.getNavBar().hide();
        binding.vp.setCanSlide(false);
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Null for a single tab, where no bar exists.
                if (getTabAdapter(BytMainActivity.this) != null) {
                    getTabAdapter(BytMainActivity.this).setSelection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK scan result is read; its text is handed to the card router as a URL.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            CardActionRouter.getInstance().openUrl(pageControl.getContext(), scanResult, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open big card and only leaves the screen when none is showing.
        if (binding.cardViewBigCardContainerRoot.getShowing()) {
            binding.cardViewBigCardContainerRoot.close();
        } else {
            //退出home，清空参数缓存
            AppUtils.initBztParams();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSlidable(false);
        // binding must exist before initView, which uses binding.vp.
        binding = BytMainActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        initView();
        // Must come before loadTabs, which reads tabs through the presenter; start must follow
        // setPageList so the view receives the stored list and index.
        presenter = new BytMainPresenter(this, pageControl, this);
        List<TabsBean> tabList = loadTabs();
        presenter.setPageList(tabList, defaultTabIndex);
        presenter.start();
        requestAudioPermissions();

        String ejsUrl = ConfigStore.INSTANCE.getString("bzt_ejs_region_page_url");
        if (!TextUtils.isEmpty(ejsUrl)) {
            // Clearing the key after opening makes the queued page open only once.
            CardActionRouter.getInstance().openUrl(getContext(), ejsUrl, false);
            ConfigStore.INSTANCE.putString("bzt_ejs_region_page_url", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the big card container, then lets the presenter drop its view and page-control
        // references.
        binding.cardViewBigCardContainerRoot.release();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void requestAudioPermissions() {

        // Only permissions not yet granted are requested, together in one call under request code
        // 2; when all are granted no request is made.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }

        if (pendingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    pendingPermissions.toArray(new String[0]),
                    2
            );
        }
    }

    /**
     * Instance initializers run before onCreate, so these fields exist when
     * requestAudioPermissions is called even though they are declared after it.
     */
    public String[] permissions = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    };

    public List<String> pendingPermissions = new ArrayList<>();
}
