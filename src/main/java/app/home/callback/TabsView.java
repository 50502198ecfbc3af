package app.home.callback;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * Shows tabs, moves the selection to a position and shows the unread message count.
 */
public interface TabsView{
    void setTabs(List<TabsBean> tabsBeans, int selectedTabIndex);
    void selectTab(int position);

    void setUnreadCount(int count);
}
