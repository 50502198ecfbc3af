/*
 * Callback receiving the new tab list together with the selected index.
 */
package app.tabs.contract;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * Tabs变化
 */
public interface TabsListener {
    void onTabsChanged(List<TabsBean> tabs, int selectedTabIndex);
}
