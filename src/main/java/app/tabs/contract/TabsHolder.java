/*
 * Holds tabs and a selected index; getTabsBean is a separate list source.
 */
package app.tabs.contract;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface TabsHolder {
    void setTabs(List<TabsBean> tabs, int selectedTabIndex);

    List<TabsBean> getTabs();

    List<TabsBean> getTabsBean();

    int getTabIndex();
}
