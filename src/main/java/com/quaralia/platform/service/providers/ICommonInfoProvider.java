/*
 * A service contract extending Service2 that gives other modules access to app-wide state. It
 * covers the security parameters, the token and its refresh, login and session state, user and
 * account data, device, tenant and platform identifiers, permissions, and lookups of settings,
 * configuration and headers. It only declares methods, so storage, persistence and behaviour are
 * decided by whatever implements it.
 */
package com.quaralia.platform.service.providers;

import com.quaralia.core.util.security.SecurityParam;

import org.json.JSONObject;

import java.util.Map;

import app.service.spi.Service2;

/**
 * 通用信息提供者接口 - 提供应用级别的通用信息
 */
public interface ICommonInfoProvider extends Service2 {
    SecurityParam getSecurityParam();

    JSONObject getToken();

    void saveToken(JSONObject token);

    void refreshToken();

    void setTokenRefreshEnabled(boolean enabled);

    void setCurrentUserId(String id);

    String getCurrentUserName();

    boolean isLoggedIn();

    boolean isOnline();

    boolean isBiometricEnabled();

    void saveCredentials(String username, String password);

    void setLoginState(int state);

    int getVersionCode();

    boolean isFirstLaunch();

    void setFirstLaunch(boolean isFirst);

    void setDebugMode(boolean isDebug);

    void clearSession();

    void logout();

    String[] getPermissions();

    boolean hasPermission(String permission);

    String getConfigValue(String key);

    String getSetting(String key);

    Map<String, String> getHeaders();

    JSONObject getUserInfo();

    String getAccountName();

    void setAccountName(String name);

    void setAccountType(String type);

    String getDeviceId();

    void setDeviceId(String id);

    String getSessionId();

    void setSessionId(String id);

    void setPlatformUrl(String platformUrl);

    String getAppKey();

    String getRegion();

    String getServerUrl();

    String getTenantId();

    String getPlatformUrl();
}
