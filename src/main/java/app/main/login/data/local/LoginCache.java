package app.main.login.data.local;

import app.base.ConfigStore;

/** What a sign-in leaves in the settings: the saved token and the time it was fetched. Logout drops them. */
public class LoginCache {

    public static void clear() {
        ConfigStore.INSTANCE.putString("key_userToken", "");
        ConfigStore.INSTANCE.putString("key_userGetTokenTime", "");
    }
}
