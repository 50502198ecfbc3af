package frame.base.store.secure.prefs;

import app.lib.frame.data.store.Storage;

/**
 * Reads the values that {@link Storage} keeps.
 */
public class StoreUtils {

    public static String getString(String key) {
        return Storage.getString(key);
    }
}
