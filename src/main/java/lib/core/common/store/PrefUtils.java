package lib.core.common.store;

import app.base.ConfigStore;

/**
 * The sign pad's settings store. It keeps its keys in the app's ConfigStore, so the pad's other
 * store names (SignPrefs, ConfigStore) read and write the same values.
 */
public class PrefUtils {

    /** Returns "" for a key never stored. */
    public static String get(String key) {
        return ConfigStore.getValue(key);
    }

    public static void put(String key, String value) {
        ConfigStore.setValue(key, value);
    }
}
