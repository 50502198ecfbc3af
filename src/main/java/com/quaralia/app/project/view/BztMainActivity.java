/*
 * Builds the main screen from its layout binding, creates a BztMainPresenter with this activity
 * and its page control, and gives it the presenter's own tabs with their default index before
 * start and appHotStart. When setTabs is called, it either shows the status fragment for no tabs
 * or fills the pager, choosing the selected tab and adding a bottom bar when there is more than
 * one. Pager changes and bottom-bar taps keep each other's selection in step. onResume re-checks
 * the user and unread count, and event 1114119 reloads the tabs into the existing pager.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.adapter.BztMainPagerAdapter;
import com.quaralia.app.project.byt.adapter.BytMainTabAdapter;
import com.quaralia.app.project.impl.IBztMain;
import com.quaralia.app.project.presenter.BztMainPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztMainActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.home.callback.TabsView;
import app.platform.frame.event.EventMessage;

/**
 * The main screen after login: the tabs the server listed (cached per login id), one page each in the pager,
 * with a bottom bar when there is more than one, and the status page when there are none.
 */
@Route(path = "/activity/mainActivity")
/**
 * The main screen (the platform's {@link MainActivity}, whose big card is the layout's); it is also the program's
 * certificate host ({@link BztCertActivity}), which answers the certificate calls of the pages shown in its tabs.
 */
public class BztMainActivity extends MainActivity implements TabsView {
    public BztMainActivityBinding binding;
    public IBztMain.IPresenter presenter;
    public BztMainPagerAdapter adapter;
    public BytMainTabAdapter tabAdapter;

    public IBztMain.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public BigCardView getCardView() {
        return binding.cardViewBigCardContainerRoot;
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page sliding, the nav bar and pager swiping are all off, so pages change only through
        // the bottom bar or selectTab.
        pageControl.setSlidable(false);
        pageControl.getNavBar().hide();
        binding = BztMainActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        binding.vp.setCanSlide(false);
        // Keeps the bottom bar's highlight on the shown page; tabAdapter is null when there is a
        // single tab.
        binding.vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabAdapter != null) {
                    tabAdapter.setSelection(position);
                }
            }
        });
        // Order matters: the tabs and default index are set on the presenter before start and
        // appHotStart run.
        presenter = new BztMainPresenter(this, pageControl, this);
        List<TabsBean> tabs = presenter.getTabsBean();
        presenter.setPageList(tabs, defaultIndex(tabs));
        presenter.start();
        presenter.appHotStart();
    }

    /** The first tab marked ismaindefault == 1, else 0. */
    public static int defaultIndex(List<TabsBean> tabs) {
        // Example: flags 0, 1, 1 give index 1; a null list or no flagged tab gives 0.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).ismaindefault == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void setTabs(List<TabsBean> tabs, int selectedTabIndex) {
        // No tabs: the status fragment with status 1 fills fl_status and the pager gets no
        // adapter, so setUnreadCount and the reload event then do nothing.
        if (tabs == null || tabs.isEmpty()) {
            Fragment status = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1).navigation();
            binding.flStatus.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_status, status).commit();
            return;
        }
        // Keeps every other page alive: 4 tabs give a limit of 3, and 1 tab gives max(1, 0) = 1.
        binding.vp.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        adapter = new BztMainPagerAdapter(getSupportFragmentManager(), tabs);
        binding.vp.setAdapter(adapter);
        // An index outside the tabs falls back to the first tab.
        int index = selectedTabIndex < 0 || selectedTabIndex >= tabs.size() ? 0 : selectedTabIndex;
        binding.vp.setCurrentItem(index, false);
        // Only with more than one tab is the bottom bar built; otherwise tabAdapter stays null.
        if (tabs.size() > 1) {
            binding.llBottom.setVisibility(View.VISIBLE);
            tabAdapter = new BytMainTabAdapter(this);
            tabAdapter.initColor(tabs);
            // A tap switches pages without animation, and onPageSelected then moves the highlight.
            tabAdapter.addBottomTab(binding.llBottom, tabs, position -> binding.vp.setCurrentItem(position, false));
            // Needed because setCurrentItem ran before this tabAdapter existed, so the page
            // listener could not mark the starting tab.
            tabAdapter.setSelection(index);
        }
    }

    @Override
    public void selectTab(int position) {
        binding.vp.setCurrentItem(position, false);
    }

    /** The unread message count, badged on the message tab. */
    @Override
    public void setUnreadCount(int count) {
        if (adapter != null && tabAdapter != null) {
            // The badge goes on the tab at the index the pager adapter reports.
            tabAdapter.setTips(adapter.indexOfPage(), count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on the first start.
        presenter.checkUser();
        presenter.getUnreadMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // 1114119: the tab list was fetched again (platform switch).
        if (message.code == 1114119 && adapter != null) {
            // Re-reads the presenter's tabs and recomputes the default; only the pager's fragments
            // are replaced, and the bottom bar built by setTabs is left as it was.
            List<TabsBean> tabs = presenter.getTabsBean();
            if (tabs != null) {
                presenter.setPageList(tabs, defaultIndex(tabs));
                adapter.updateFragment(tabs);
            }
        } else {
            // Every other event goes to the presenter first and then to MainActivity.
            presenter.onReceiveMsg(message);
            super.onReceiveMsg(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the big card when it is showing and only otherwise leaves the screen.
        if (binding.cardViewBigCardContainerRoot.getShowing()) {
            binding.cardViewBigCardContainerRoot.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the pager adapter, and both before the base class tears
        // down.
        presenter.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }
}
