package lib.frame.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.base.ConfigStore;
import app.net.ResponseCallback;
import app.service.ServiceLocator;

/**
 * Ties the phone maker's push channel to the signed-in user: the alias is the user's loginid, and the maker's
 * token is kept under "push_vendor_token".
 */
public class PushHelper {

    public static void registerAlias(Context context, ResponseCallback<String> callback) {
        String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        if (TextUtils.isEmpty(loginId)) {
            callback.onFailure(-1, "no user signed in", null);
        } else {
            callback.onResponse(loginId);
        }
    }

    public static void bindToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            ConfigStore.INSTANCE.putString("push_vendor_token", token);
        }
    }
}
