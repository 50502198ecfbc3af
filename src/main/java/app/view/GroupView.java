package app.view;

import java.util.List;
import java.util.Map;

import app.core.main.contract.ChatGroupView;

/** The groups tab (GroupFragment) as GroupPresenter sees it: the chat-group list page with two tabs. */
public interface GroupView extends ChatGroupView {
    /** Moves the tab indicator from oldTab to newTab. */
    void onTabSwitch(int oldTab, int newTab);

    /** The titles and the groups of the "my groups" tab. */
    void showMyGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> groupBelongs);
}
