/*
 * Builds a swipeable tab page. A subclass supplies the tab entries through loadTabs, and the
 * fragment turns them into a tab strip model and a pager of child fragments that follow each
 * other. onCreateView inflates the binding. onViewCreated then hides the nav bar, runs initTabs
 * and stretches the title bar by the status bar height. initTabs needs the binding to exist
 * already, and it fills tabs before building the model because buildTabModel reads that list.
 */
package app.bzt.module;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.adapter.BztServicePagerAdapter;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztMainTitleTabFragmentBinding;

import app.base.AppContext;
import app.core.base.util.device.DeviceInfo;
import app.base.device.OsUtil;
import lib.core.app.factory.AdapterRegistry;
import app.core.ui.widget.tab.model.IndicatorConfig;
import app.core.ui.widget.tab.model.OnTabSelectListener;
import app.core.ui.widget.tab.model.TabData;
import app.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends BaseFragment {
    public int defaultTab = 0;
    /**
     * Set to true on every scroll-state change of the pager and not cleared anywhere in this
     * class.
     */
    public boolean pageChanged;
    /**
     * Created in setupPager, so getFragments finds it null if called before initTabs has run.
     */
    public BztServicePagerAdapter adapter;
    public List<TabsBean> tabs;
    public TabData tabModel;
    public BztMainTitleTabFragmentBinding binding;
    /**
     * Makes the title bar taller by the status bar height and moves its content down by the same
     * amount. Example: a 48 px bar dimension and a 24 px status bar give a height of 72 px and 24
     * px more top padding. The padding is added to the current value, so each call adds it again;
     * onViewCreated calls it once per view.
     */
    public void adjustTitleBarPadding() {
        // From API 21 up this is always true, and MIUI or Flyme extend it to older devices.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || OsUtil.isMiui() || OsUtil.isFlyme()) {
            int statusHeight = DeviceInfo.getStatusBarHeight(AppContext.getApplication());
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) binding.llTitle.getLayoutParams();
            linearParams.height = getResources().getDimensionPixelSize(com.quaralia.baidumap.R.dimen.frm_nb_bg_height) + statusHeight;
            binding.llTitle.setLayoutParams(linearParams);
            binding.llTitle.setBackgroundResource(com.quaralia.mobileframenew.mshield.upperversion.R.drawable.bzt_img_top_bg);
            binding.llTitle.setPadding(binding.llTitle.getPaddingLeft(), binding.llTitle.getPaddingTop() + statusHeight, binding.llTitle.getPaddingRight(), binding.llTitle.getPaddingBottom());
        }
    }

    public List<Fragment> getFragments() {
        return adapter.getFragments();
    }


    /**
     * Out-of-range targets fall back to page 0. With 3 entries, a target of 5 or -1 gives 0 and a
     * target of 2 stays 2; an empty list always gives 0.
     */
    public void setupPager(List<TabsBean> fragments, int targetIndex) {
        int idx = targetIndex < 0 || targetIndex > fragments.size() - 1 ? 0 : targetIndex;
        // The registry builds the adapter by name, and the cast requires it to return a
        // BztServicePagerAdapter for this key.
        adapter = (BztServicePagerAdapter) AdapterRegistry.INSTANCE.create("BztServicePagerAdapter", getChildFragmentManager(), fragments);
        binding.vpFragment.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation.
        binding.vpFragment.setCurrentItem(idx, false);
    }

    /**
     * The order matters: tabs must be loaded before buildTabModel reads them, and bindTabEvents
     * needs tabModel for the page limit and the starting index.
     */
    public void initTabs(){
        tabs = loadTabs();
        tabModel = buildTabModel();
        binding.tabCustom.setTabData(tabModel);
        binding.tabCustom.setCurrentTab(tabModel.getSelectedIndex());
        bindTabEvents();
    }
    
    public void bindTabEvents(){
        // 设置全部可滑动
        binding.vpFragment.setOffscreenPageLimit(tabModel.getTabs().size() - 1);
        binding.vpFragment.setCanSlide(true);
        // The pager starts on the same index as the tab strip, so both begin in step.
        setupPager(tabs, tabModel.getSelectedIndex());
        binding.tabCustom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tapped tab moves the pager directly, with no animation.
                binding.vpFragment.setCurrentItem(position, false);
            }
        });
        binding.vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                     @Override
                                     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                     }

                                     @Override
                                     public void onPageSelected(int position) {
                                         // The check skips the call when the strip already shows
                                         // this page, for example after a tap that moved the
                                         // pager.
                                         if (position != binding.tabCustom.getCurrentTab()) {
                                             binding.tabCustom.setCurrentTab(position);
                                         }
                                     }

                                     @Override
                                     public void onPageScrollStateChanged(int i) {
                                         pageChanged = true;
                                     }
                                 });
    }
    
    /**
     * Tab titles follow the order of tabs, so tab i matches pager page i. Both text colours are
     * white, the indicator height is 20 and the underline is hidden with height 0.
     */
    public TabData buildTabModel(){
        TabData tail = new TabData();
        List<String> titles = new ArrayList<>();
        for (TabsBean item : tabs) {
            titles.add(item.name);
        }
        tail.setTitles(titles);
        IndicatorConfig indicatorConfig = new IndicatorConfig();
        indicatorConfig.setIndicatorHeight(20);
        tail.setIndicator(indicatorConfig);
        tail.setUnderlineHeight(0);
        tail.setTextSize(16);
        tail.setIconWidth(16);
        if (defaultTab == 0) {
            tail.setIconGravity(0);
        } else {
            tail.setIconGravity(0);
        }
        tail.setTabSpaceEqual(true);
        tail.setUnderlineGravity(0);
        tail.setTextUnselectedColor(Color.parseColor("#ffffff"));
        tail.setTextSelectedColor(Color.parseColor("#ffffff"));
        return tail;
    }
    
    public abstract List<TabsBean> loadTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from super is returned, while the binding root goes in through setContentView,
        // so binding is ready before onViewCreated uses it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = BztMainTitleTabFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, pageControl is null, and nothing later may use it.
        if (null != pageControl) {
            pageControl = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs pageControl to be set; onDestroy clears it.
        this.pageControl.getNavBar().hide();
        initTabs();
        adjustTitleBarPadding();
    }


}
