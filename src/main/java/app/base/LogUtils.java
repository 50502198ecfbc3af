package app.base;

import android.util.Log;

/**
 * Log helpers: log writes a debug line, e an error line, both under the given tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
