package mobile.suite.app.contract;

import java.util.List;
import java.util.Map;

/** What the message history presenter shows. */
public interface MessageHistoryView {
    /**
     * The messages loaded so far (the same list instance on every call).
     * @param more whether another page can be loaded
     */
    void showMessageList(boolean success, boolean more, List<Map<String, Object>> list, int pageIndex);
}
