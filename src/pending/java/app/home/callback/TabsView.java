package app.home.callback;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * Shows tabs and moves the selection to a position.
 */
public interface TabsView{
    void setTabs(List<TabsBean> tabsBeans, int selectedTabIndex);
    void selectTab(int position);
}
