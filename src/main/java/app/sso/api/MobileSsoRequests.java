/*
 * Builds the mobile SSO network calls. Each request checks a ConfigStore flag to pick the mobile
 * frame endpoints or the tenant mobilelogin endpoints, gets a Retrofit MobileSsoApi for that base
 * URL, and packs its fields as one JSON string under a single params form field. Login also
 * encrypts that JSON through the security provider when the security switch is on. Every method
 * returns null when no API instance is obtained, so callers must check before subscribing.
 */
package app.sso.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.core.base.net.RestClient;

import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import app.service.ServiceLocator;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动接口
 */
public class MobileSsoRequests {
    /**
     * Both providers are looked up once at class load and shared by all static methods.
     */
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public static final ISecurityProvider securityProvider = ServiceLocator.getService(ISecurityProvider.class);
    public static Gson gson = new Gson();

    /**
     * 获取移动模块SSO 地址
     */
    public static String getMobileLoginUrl() {
        // The tenant id is used as the base, with a slash added only if missing, so "x/tenant"
        // becomes "x/tenant/mobilelogin/".
        String url = commonInfoProvider.getTenantId();
        if (!url.endsWith("/")) url += "/";
        url += "mobilelogin/";
        return url;
    }

    /**
     * 获取移动frame地址
     */
    public static String getFrameUrl() {
        String url = commonInfoProvider.getAppKey();
        // Cuts the app key just after its first "/rest", so "h/ctx/rest/v1" becomes "h/ctx/rest"
        // and then "h/ctx/rest/frame/". Without "/rest", the suffix is appended to the whole
        // value.
        if (!TextUtils.isEmpty(url) && url.contains("/rest")) {
            url = url.substring(0, url.indexOf("/rest") + 5);
        }
        url = url.concat("/frame/");
        return url;
    }

    /**
     * 是否开启安全控制
     */
    public static boolean isSecurityEnabled() {
        return commonInfoProvider.getSecurityParam().isSecurityEnable();
    }

    /**
     * 是否使用移动 frame 版本接口
     */
    public static boolean isMobileFrameVersion() {
        // True only when the stored value equals that exact string; any other value, or none,
        // selects the mobilelogin endpoints.
        return TextUtils.equals(ConfigStore.INSTANCE.getString("mbframe-version-soa"), "951");
    }

    public static Observable<BaseData<JsonObject>> login(String userName, String password, Map<String, String> ssoParams) {
        if (isMobileFrameVersion()) {
            MobileSsoApi api = RestClient.getApi(getFrameUrl(), MobileSsoApi.class);
            if (api == null) return null;
            Map<String, String> params = new HashMap<>();
            params.put("username", userName);
            params.put("platform", "mobile");
            params.put("password", password);
            params.put("deviceinfo", DeviceInfo.getDeviceInfo());
            // Caller parameters are merged last, so a key such as password in ssoParams replaces
            // the value set above.
            if (ssoParams != null && !ssoParams.isEmpty()) {
                params.putAll(ssoParams);
            }

            Map<String, String> newParams = new HashMap<>();
            // With security on, the whole JSON is encrypted with the provider's current security
            // parameters before being placed in the params field.
            if (isSecurityEnabled()) {
                newParams.put("params", securityProvider.encrypt(gson.toJson(params), commonInfoProvider.getSecurityParam()));
            } else {
                newParams.put("params", gson.toJson(params));
            }
            return api.mobileLogin(newParams);
        } else {
            MobileSsoApi api = RestClient.getApi(getMobileLoginUrl(), MobileSsoApi.class);
            if (api == null) return null;
            Map<String, String> params = new HashMap<>();
            // This branch names the user field loginid and omits platform, whereas the frame
            // branch sends username and platform set to mobile.
            params.put("loginid", userName);
            params.put("password", password);
            params.put("deviceinfo", DeviceInfo.getDeviceInfo());
            if (ssoParams != null && !ssoParams.isEmpty()) {
                params.putAll(ssoParams);
            }

            Map<String, String> newParams = new HashMap<>();
            if (isSecurityEnabled()) {
                newParams.put("params", securityProvider.encrypt(gson.toJson(params), commonInfoProvider.getSecurityParam()));
            } else {
                newParams.put("params", gson.toJson(params));
            }
            return api.appLogin(newParams);
        }
    }

    public static Observable<BaseData<JsonObject>> refreshToken(Map<String, String> ssoParams) {
        MobileSsoApi api = null;
        if (isMobileFrameVersion()) {
            api = RestClient.getApi(getFrameUrl(), MobileSsoApi.class);
        } else {
            api = RestClient.getApi(getMobileLoginUrl(), MobileSsoApi.class);
        }

        if (api == null) return null;

        Map<String, String> params = new HashMap<>();
        // The refresh token comes from the currently held token JSON. The body is sent as plain
        // JSON, without the security check that login applies.
        params.put("refresh_token", commonInfoProvider.getToken().optString("refresh_token"));
        if (ssoParams != null && !ssoParams.isEmpty()) {
            params.putAll(ssoParams);
        }

        Map<String, String> newParams = new HashMap<>();
        newParams.put("params", gson.toJson(params));

        if (isMobileFrameVersion()) {
            return api.mobileRefreshLogin(newParams);
        } else {
            return api.refreshToken(newParams);
        }
    }


    public static Observable<BaseData<JsonObject>> getOneTimePassword() {
        MobileSsoApi api = null;
        if (isMobileFrameVersion()) {
            api = RestClient.getApi(getFrameUrl(), MobileSsoApi.class);
        } else {
            api = RestClient.getApi(getMobileLoginUrl(), MobileSsoApi.class);
        }

        if (api == null) return null;

        // The one-time-password request carries no form fields at all.
        Map<String, String> params = new HashMap<>();
        if (isMobileFrameVersion()) {
            return api.mobileOneTimePassword(params);
        } else {
            return api.getOneTimePassword(params);
        }
    }

    public static Observable<BaseData<JsonObject>> logout() {
        MobileSsoApi api = null;
        if (isMobileFrameVersion()) {
            api = RestClient.getApi(getFrameUrl(), MobileSsoApi.class);
        } else {
            api = RestClient.getApi(getMobileLoginUrl(), MobileSsoApi.class);
        }

        if (api == null) return null;

        Map<String, String> originParam = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        // Logout sends params set to the JSON of an empty map, that is "{}".
        params.put("params", gson.toJson(originParam));

        if (isMobileFrameVersion()) {
            return api.mobileLogout(params);
        } else {
            return api.appLogout(params);
        }
    }
}
