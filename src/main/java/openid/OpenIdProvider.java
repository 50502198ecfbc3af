package openid;

import app.base.ConfigStore;

/** The user's WeChat openid, once a sign-in has stored it (ConfigStore "wx_openid"); "" before. */
public class OpenIdProvider {
    public static final String KEY = "wx_openid";

    public static String getOpenId() {
        return ConfigStore.INSTANCE.getString(KEY);
    }

    public static void setOpenId(String openId) {
        ConfigStore.INSTANCE.putString(KEY, openId == null ? "" : openId);
    }
}
