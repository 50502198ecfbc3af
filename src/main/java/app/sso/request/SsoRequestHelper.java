/*
 * Builds OAuth-style SSO calls against the tenant mobilelogin base URL. Login and refresh fill
 * client credentials from an SsoConfigBean plus the grant fields and merge caller parameters.
 * Depending on isSecurityEnabled, they then either encrypt the whole set as one JSON params field
 * or send each field separately. Calls are returned unexecuted; a null config or a failed API
 * lookup yields null, which callers must check.
 */
package app.sso.request;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.Gson;

import app.cert.bzt.AppUtils;
import app.core.base.net.RestClient;

import app.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SsoRequestHelper {
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public static final ISecurityProvider securityProvider = ServiceLocator.getService(ISecurityProvider.class);

    public static String getMobileLoginUrl() {
        String url = commonInfoProvider.getTenantId();
        if (!url.endsWith("/")) url += "/";
        url += "mobilelogin/";
        return url;
    }

    public static boolean isSecurityEnabled() {
        // Security needs two things: the build VERSION_NAME, read by reflection, must compare at
        // or above "7.3.8" part by part as numbers, and the configured switch must be on.
        String versionName = ReflectUtil.getField("com.quaralia.app.BuildConfig", "VERSION_NAME").toString();
        boolean versionFlag = AppUtils.compareVersion(versionName, "7.3.8") >= 0;
        return versionFlag && commonInfoProvider.getSecurityParam().isSecurityEnable();
    }

    public static Call<ResponseBody> login(SsoConfigBean ssoConfigBean, String userName, String password, Map<String, String> ssoParams) {
        if (ssoConfigBean == null) return null;
        // Login alone obtains its API through createApi; the other calls use getApi.
        SsoLoginApi api = RestClient.createApi(getMobileLoginUrl(), SsoLoginApi.class);
        if (api == null) return null;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", ssoConfigBean.oauthclientid);
        params.put("client_secret", ssoConfigBean.oauthclientsecret);
        params.put("scope", ssoConfigBean.oauthscope);
        // Password grant: the user's credentials go alongside the client id, secret and scope. Any
        // key of the same name in ssoParams, merged next, overrides them.
        params.put("grant_type", "password");
        params.put("username", userName);
        params.put("password", password);
        params.put("platform", "mobile");
        if (ssoParams != null && !ssoParams.isEmpty()) {
            params.putAll(ssoParams);
        }

        Map<String, String> newParams = new HashMap<>();
        // With security on, the map is packed into one encrypted params field. With it off, each
        // entry becomes its own form field, for example grant_type=password.
        if (isSecurityEnabled()) {
            newParams.put("params", securityProvider.encrypt(new Gson().toJson(params), commonInfoProvider.getSecurityParam()));
        } else {
            newParams.putAll(params);
        }
        return api.login(newParams);
    }

    public static Call<ResponseBody> refreshToken(SsoConfigBean ssoConfigBean, Map<String, String> ssoParams) {
        if (ssoConfigBean == null) return null;
        SsoLoginApi api = RestClient.getApi(getMobileLoginUrl(), SsoLoginApi.class);
        if (api == null) return null;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", ssoConfigBean.oauthclientid);
        params.put("client_secret", ssoConfigBean.oauthclientsecret);
        // The refresh token is read from the currently held token JSON, and grant_type switches
        // the request to a refresh grant.
        params.put("refresh_token", commonInfoProvider.getToken().optString("refresh_token"));
        params.put("grant_type", "refresh_token");
        if (ssoParams != null && !ssoParams.isEmpty()) {
            params.putAll(ssoParams);
        }

        Map<String, String> newParams = new HashMap<>();
        // Same encoding choice as login: one encrypted params field, or the fields sent
        // individually.
        if (isSecurityEnabled()) {
            newParams.put("params", securityProvider.encrypt(new Gson().toJson(params), commonInfoProvider.getSecurityParam()));
        } else {
            newParams.putAll(params);
        }
        return api.refreshToken(newParams);
    }


    public static Call<ResponseBody> getOneTimePassword() {
        SsoLoginApi api = RestClient.getApi(getMobileLoginUrl(), SsoLoginApi.class);
        if (api == null) return null;
        Map<String, String> params = new HashMap<>();
        // Sent with an empty field map; no config is needed.
        return api.getOneTimePassword(params);
    }

    public static Call<ResponseBody> logout(SsoConfigBean ssoConfigBean) {
        if (ssoConfigBean == null) return null;
        SsoLoginApi api = RestClient.getApi(getMobileLoginUrl(), SsoLoginApi.class);
        if (api == null) return null;
        Map<String, String> params = new HashMap<>();

        Map<String, String> originParam = new HashMap<>();
        // Logout sends only the current access token.
        originParam.put("access_token", commonInfoProvider.getToken().optString("access_token"));

        // With security on, the token map is sent as an unencrypted JSON string in a params field;
        // otherwise access_token is sent directly as its own field.
        if (isSecurityEnabled()) {
            params.put("params", new Gson().toJson(originParam));
        } else {
            params.putAll(originParam);
        }
        return api.logout(params);
    }
}
