package lib.frame.push.util;

import android.content.Context;
import android.text.TextUtils;

import app.base.ConfigStore;

/**
 * Records the maker's push token last reported, with the time, so that a changed token can be told apart.
 */
public class PushSync {

    public static void report(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ConfigStore.INSTANCE.putString("push_vendor_token", token);
        ConfigStore.INSTANCE.putString("push_vendor_token_time", String.valueOf(System.currentTimeMillis()));
    }
}
