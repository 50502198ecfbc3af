package app.login.contract;

import java.util.Map;

/** What the personal info presenter shows on its page. */
public interface PersonalInfoView {
    /** The user's fields (title, sex, mobile and the rows built from the same map). */
    void showInfoMap(Map<String, String> map);

    /** Header: photo, name and subtitle. */
    void showUserName(String url, String name, String title);

    /** A row was tapped: edit its value. */
    void onInfoClick(Map<String, String> map, String text);
}
