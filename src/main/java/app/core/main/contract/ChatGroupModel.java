package app.core.main.contract;

import java.util.List;
import java.util.Map;

import app.net.ResponseCallback;

/** The chat groups of the signed-in user, as the IM plugin keeps them (ChatGroupPresenter's data). */
public interface ChatGroupModel {
    /** Loads the groups and discussion rooms; fromServer asks the IM to fetch them, else its local copy. */
    void loadGroups(boolean fromServer, ResponseCallback callback);

    /** One title row per list of {@link #getMemberList()}: groups, then discussion rooms. */
    List<Map<String, String>> getTitleList();

    /** The groups (level 0) and the discussion rooms (level 1). */
    List<List<Map<String, String>>> getMemberList();

    /** The same two lists holding only the public groups and rooms. */
    List<List<Map<String, String>>> getPublicGroupMemberList();

    List<Map<String, String>> getGroupList();

    List<Map<String, String>> getRoomList();

    /** The router plugin name of the user's IM, which serves the groups and opens their chats. */
    String getChatAppId();
}
