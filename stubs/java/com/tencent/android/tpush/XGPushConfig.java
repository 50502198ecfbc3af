// Stand-in for the Tencent XG (TPNS) push SDK's settings. No real push: the switches and vendor channel keys
// are only kept in memory; no vendor channel ever hands out a token.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    static final Map<String, Object> SETTINGS = new HashMap<>();

    private static void set(String key, Object value) {
        synchronized (SETTINGS) {
            SETTINGS.put(key, value);
        }
    }

    public static void enableOtherPush(Context context, boolean enable) {
        set("otherPush", enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        set("miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        set("miAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        set("mzAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        set("mzAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        set("oppoAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        set("oppoAppKey", appKey);
    }

    public static void enableDebug(Context context, boolean debug) {
        set("debug", debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        set("huaweiDebug", debug);
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        set("pullUpOtherApp", enable);
    }

    /** No vendor channel runs here, so there is no vendor token. */
    public static String getOtherPushToken(Context context) {
        return null;
    }
}
