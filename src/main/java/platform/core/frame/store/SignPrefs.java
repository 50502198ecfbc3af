package platform.core.frame.store;

import lib.core.common.store.PrefUtils;

/** The sign pad screen's name for the settings store; same keys and values as {@link PrefUtils}. */
public class SignPrefs {

    public static String get(String key) {
        return PrefUtils.get(key);
    }

    public static void put(String key, String value) {
        PrefUtils.put(key, value);
    }
}
