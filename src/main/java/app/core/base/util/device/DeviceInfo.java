package app.core.base.util.device;

import android.app.Activity;
import android.view.View;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Facts about the device: screen and bar sizes, network type. */
public class DeviceInfo {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context.getResources(), "status_bar_height");
    }

    public static int getNavBarHeight(Activity activity) {
        return dimen(activity.getResources(), "navigation_bar_height");
    }

    /** Height of the system bar at the bottom (the navigation bar) as the resources give it. */
    public static int getBottomHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static int dimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static String deviceId;

    /** The device's id (Settings.Secure.ANDROID_ID), read once and kept until {@link #refresh}. */
    public static synchronized String deviceId(Context context) {
        if (deviceId == null) {
            String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            deviceId = id == null ? "" : id;
        }
        return deviceId;
    }

    /** Reads the kept device facts again. */
    public static synchronized void refresh(Context context) {
        deviceId = null;
        deviceId(context);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Takes the focus (and so the cursor) off the field. */
    public static void clearFocus(android.widget.EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
    }

    // ---- added by helper web-2 (callers: SystemApiCall, BztApiCall, BZTEJSApi) ----

    /** Same as {@link #deviceId}. */
    public static String getDeviceId(Context context) {
        return deviceId(context);
    }

    /** The device number sent to the business server: the device id. */
    public static String getDeviceNumber(Context context) {
        return deviceId(context);
    }

    /** The app's version code, 0 when unknown. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The first IPv4 address of this device that is not loopback, "" when none. */
    public static String getIpAddress() {
        try {
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Short description of the device sent with sign-ins: "manufacturer model (Android release)". */
    public static String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }

    /** The device facts as JSON text: id, model, name, maker, system, app version. */
    public static String getInfo() {
        Context context = app.base.AppContext.getApplication();
        org.json.JSONObject info = new org.json.JSONObject();
        try {
            info.put("deviceid", deviceId(context));
            info.put("devicemodel", android.os.Build.MODEL);
            info.put("devicename", android.os.Build.DEVICE);
            info.put("manufacturer", android.os.Build.MANUFACTURER);
            info.put("systemname", "Android");
            info.put("systemversion", android.os.Build.VERSION.RELEASE);
            info.put("sdkversion", android.os.Build.VERSION.SDK_INT);
            info.put("appversioncode", getAppVersionCode(context));
            info.put("ip", getIpAddress());
        } catch (org.json.JSONException ignored) {
        }
        return info.toString();
    }
}
