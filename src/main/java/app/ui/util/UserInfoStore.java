package app.ui.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.base.ConfigStore;

/**
 * The login history: the accounts that logged in on this device (";"-joined under {@link #ACCOUNTS_KEY},
 * the latest first) and each account's user info JSON.
 */
public class UserInfoStore {
    public static final String ACCOUNTS_KEY = "login_accounts";
    public static final String USER_INFO_KEY_PREFIX = "login_userinfo_";

    /** The accounts of the history, the latest first; null when there is none. */
    public static String[] getAccounts() {
        String joined = ConfigStore.INSTANCE.getString(ACCOUNTS_KEY);
        List<String> accounts = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            for (String account : joined.split(";")) {
                if (!TextUtils.isEmpty(account)) {
                    accounts.add(account);
                }
            }
        }
        return accounts.isEmpty() ? null : accounts.toArray(new String[0]);
    }

    /** The display names of the history's accounts (the login id where the info has no name). */
    public static String[] getAccountNames() {
        String[] accounts = getAccounts();
        if (accounts == null) {
            return null;
        }
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            JSONObject info = load(accounts[i]);
            String name = info == null ? "" : info.optString("displayname");
            names[i] = TextUtils.isEmpty(name) ? accounts[i] : name;
        }
        return names;
    }

    /** Puts loginid first in the history and keeps its user info. */
    public static void save(String loginid, String userInfoJson) {
        if (TextUtils.isEmpty(loginid)) {
            return;
        }
        StringBuilder joined = new StringBuilder(loginid).append(';');
        String[] accounts = getAccounts();
        if (accounts != null) {
            for (String account : accounts) {
                if (!TextUtils.equals(account, loginid)) {
                    joined.append(account).append(';');
                }
            }
        }
        ConfigStore.INSTANCE.putString(ACCOUNTS_KEY, joined.toString());
        ConfigStore.INSTANCE.putString(USER_INFO_KEY_PREFIX + loginid, userInfoJson);
    }

    public static void saveUserInfo(String loginid, String userInfoJson) {
        save(loginid, userInfoJson);
    }

    /** The kept user info of loginid, or null. */
    public static JSONObject load(String loginid) {
        String json = ConfigStore.INSTANCE.getString(USER_INFO_KEY_PREFIX + loginid);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
