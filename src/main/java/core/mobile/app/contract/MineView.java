package core.mobile.app.contract;

import java.util.List;
import java.util.Map;

import app.platform.frame.event.EventMessage;

/** The "mine" page as its presenter sees it. */
public interface MineView {
    void setupViews();

    void setUserInfo(String name, String ouName, String sessionId, String title);

    /** The user's departments: "ouguid", "fullouname", "title", "isLogin" ("1" for the signed-in one). */
    void showOuList(List<Map<String, String>> ouList);

    void onReceiveMsg(EventMessage msg);
}
