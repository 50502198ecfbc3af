// Stand-in for the Tencent XG (TPNS) push SDK's registration. No real push: registering gives this install a
// device token of its own (a random id kept in the app's SharedPreferences "xg_push_stub"), unregistering
// drops the registration; both answer on the main thread as the SDK does.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("xg_push_stub", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        prefs.edit().putBoolean("registered", true).apply();
        String result = token;
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(result, 0));
        }
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        prefs(context).edit().putBoolean("registered", false).apply();
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(null, 0));
        }
    }
}
