package lib.core.app.contract;

import java.util.List;
import java.util.Map;

/** The notification settings page. */
public interface NotificationSettingView {
    /** Message types with "typeid", "typename" and "nodisturb" ("1" = do not disturb). */
    void showMessageTypes(List<Map<String, Object>> types);
}
