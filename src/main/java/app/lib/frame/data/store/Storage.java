package app.lib.frame.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The frame's key-value store of session values (sub-system token, refresh token), kept in the app's
 * SharedPreferences "frame_storage". StoreUtils reads the same store.
 */
public class Storage {
    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences("frame_storage", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
