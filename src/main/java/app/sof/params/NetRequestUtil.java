/*
 * Reports whether the device has a connected active network, and gives the current local time as a
 * fourteen-digit stamp; both are stateless static helpers.
 */
package app.sof.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Connectivity and time stamps for the SDK. */
public class NetRequestUtil {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // A null here means there is no active network, and a network that is still connecting
        // reports isConnected false, so both cases answer false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Now, as yyyyMMddHHmmss (the form DateUtil.isOlderThanOneDay reads). */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
