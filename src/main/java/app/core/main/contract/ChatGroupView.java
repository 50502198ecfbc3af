package app.core.main.contract;

import java.util.List;
import java.util.Map;

/** A chat-group list page (ChatGroupActivity, OfflineChatGroupFragment) as ChatGroupPresenter sees it. */
public interface ChatGroupView {
    /** The group titles ("my" / "joined") and the groups under each. */
    void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> groupBelongs);

    void stopRefreshing();
}
