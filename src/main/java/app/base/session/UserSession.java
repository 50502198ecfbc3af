package app.base.session;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.base.AppContext;
import app.base.ConfigStore;
import app.router.Router;

/**
 * The signed-in user's session, kept in the app settings (ConfigStore) so that it outlives the process.
 * The user record is saved as a JSON text (through {@link #setAccountName}); the platform address
 * (written through {@link #setPlatformRestUrl}) is what the REST calls use as their base, with the resource
 * {@code platform_url} until one is set; the business REST calls use the setting "business-rest-url" when it
 * is set (the app key), else the platform address too. A plugin is permitted when its router provider is registered.
 */
public class UserSession {
    private static final String PREFIX = "session_";
    private static final UserSession INSTANCE = new UserSession();

    private final Map<String, String> photoUrlCache = new HashMap<>();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private static String get(String key) {
        return ConfigStore.INSTANCE.getString(PREFIX + key);
    }

    private static void put(String key, String value) {
        ConfigStore.INSTANCE.putString(PREFIX + key, value);
    }

    private static JSONObject json(String text) {
        try {
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getCurrentUserId() {
        String id = get("userid");
        return TextUtils.isEmpty(id) ? getUserInfo().optString("userguid") : id;
    }

    public void setCurrentUserId(String value) {
        put("userid", value);
    }

    /** The user record as JSON text. */
    public String getAccountName() {
        return get("userinfo");
    }

    public void setAccountName(String value) {
        put("userinfo", value);
    }

    public JSONObject getUserInfo() {
        return json(get("userinfo"));
    }

    public JSONObject getUser() {
        return getUserInfo();
    }

    public String getAccountType() {
        return get("accounttype");
    }

    public void setAccountType(String value) {
        put("accounttype", value);
    }

    public String getSessionId() {
        return get("sessionid");
    }

    public void setSessionId(String value) {
        put("sessionid", value);
    }

    /** The key (business REST base) that the environment page saves (the provider's setDeviceId); getAppKey reads it. */
    public String getDeviceId() {
        return get("appkey");
    }

    public void setDeviceId(String value) {
        put("appkey", value);
    }

    public String getRegion() {
        return ConfigStore.INSTANCE.getString("ejs_areacode");
    }

    /** The platform address: the one set last, else the resource platform_url. */
    public String getPlatformRestUrl() {
        String url = get("platform_url");
        return TextUtils.isEmpty(url) ? AppContext.getApplication().getString(R.string.platform_url) : url;
    }

    public void setPlatformRestUrl(String platformUrl) {
        put("platform_url", platformUrl);
    }

    /**
     * The business REST base: the key saved on the environment page, else the setting "business-rest-url" when it
     * is set, else the platform address.
     */
    public String getAppKey() {
        String url = TextUtils.isEmpty(getDeviceId()) ? ConfigStore.INSTANCE.getString("business-rest-url") : getDeviceId();
        return TextUtils.isEmpty(url) ? getPlatformRestUrl() : url;
    }

    public String getServerUrl() {
        return getPlatformRestUrl();
    }

    public String getTenantId() {
        return getPlatformRestUrl();
    }

    public JSONObject getToken() {
        return json(get("token"));
    }

    public void saveToken(JSONObject token) {
        put("token", token == null ? "" : token.toString());
    }

    public void refreshToken() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        params.put("isforce", "1"); // its callers (openBYTRegion, initBztParams) want a token at once
        Router.getInstance().routePathWithParams(AppContext.getApplication(), "sso.provider.serverOperation", params, null);
    }

    public SecurityParam getSecurityParam() {
        return new SecurityParam();
    }

    public SecurityParam getSecurityConfig() {
        return getSecurityParam();
    }

    public Map<String, String> getPhotoUrlCache() {
        return photoUrlCache;
    }

    public boolean getTokenRefreshEnabled() {
        return !"0".equals(get("tokenrefresh"));
    }

    public void setTokenRefreshEnabled(boolean enabled) {
        put("tokenrefresh", enabled ? "1" : "0");
    }

    public boolean isLoggedIn() {
        return "1".equals(get("loggedin"));
    }

    public void setLoggedIn(boolean loggedIn) {
        put("loggedin", loggedIn ? "1" : "0");
    }

    public boolean isBiometricEnabled() {
        return isLoggedIn();
    }

    public boolean isOnline() {
        return isLoggedIn();
    }

    /** The flag written by setFlag (false once the user has signed in before). */
    public boolean isMsgAccessControl() {
        return !"0".equals(get("flag"));
    }

    public void setFlag(boolean flag) {
        put("flag", flag ? "1" : "0");
    }

    public void saveCredentials(String username, String password) {
        put("loginid", username);
        put("password", password);
    }

    public String getConfigValue(String key) {
        return ConfigStore.INSTANCE.getString(key);
    }

    public String getSetting(String key) {
        return ConfigStore.INSTANCE.getString(key);
    }

    public boolean hasPermission(String plugin) {
        return Router.getInstance().getActions().containsKey(plugin + ".provider");
    }

    /** Ends the sign-in: the token, the user record and the signed-in flag go; the platform stays. */
    public void logout() {
        put("loggedin", "0");
        put("token", "");
        put("userinfo", "");
        put("sessionid", "");
        put("password", "");
    }

    public void clear() {
        logout();
        put("userid", "");
        put("accounttype", "");
        put("appkey", "");
        put("loginid", "");
        photoUrlCache.clear();
    }
}
