package app.view;

import java.util.List;
import java.util.Map;

/** The organisation and contact browser (ContactFragment) as its presenter sees it. */
public interface ContactView {
    /** The path from the top unit to the current one, and the current unit's sub-units and people. */
    void showOuAndUser(List<Map<String, String>> parents, List<Map<String, String>> ous);

    void showRecentContacts(List<Map<String, String>> recentContacts);

    void showParentOu(List<Map<String, String>> parents);

    void stopRefreshing();
}
