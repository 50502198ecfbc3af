/*
 * Implements ICommonInfoProvider mostly by forwarding each call to the object returned by
 * UserSession.getInstance(), so values come from that object at call time and are not held here.
 * Three methods read fixed ConfigStore keys instead, and two of them replace an empty entry with a
 * default. The only state this class keeps is accessCode: setLoginState writes it and
 * getVersionCode reads it, so each instance has its own copy.
 */
package com.quaralia.platform.business

import android.text.TextUtils
import app.base.ConfigStore
import app.base.session.UserSession
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject
import java.util.HashMap

/**
 * 通用服务相关接口
 */
class CommonInfoServiceImpl : ICommonInfoProvider {
    /**
     * Starts at 0 and changes only through setLoginState; getVersionCode returns it unchanged.
     */
    var accessCode:Int=0
    private  var loginParam = HashMap<String, Any>()

    /**
     * This is the session's security parameter object. NetworkServiceImpl's form-body interceptor
     * encrypts the params field only when it is given a non-null instance whose isSecurityEnable()
     * is true.
     */
    override fun getSecurityParam(): SecurityParam = UserSession.getInstance().securityParam

    override fun setCurrentUserId(value: String?) {
        UserSession.getInstance().currentUserId = value
    }



    /**
     * Returns the oauth-mobile-authorize config entry when it is non-empty and the literal
     * "cookie" otherwise, so this never returns an empty string.
     */
    override fun getCurrentUserName(): String {
        val configValue: String = ConfigStore.getString("oauth-mobile-authorize")
        return if (configValue.isEmpty()) "cookie" else configValue
    }



    override fun isLoggedIn(): Boolean {
        return UserSession.getInstance().isLoggedIn()
    }

    override fun saveCredentials(username: String?, password: String?) {
        UserSession.getInstance().saveCredentials(username, password)
    }

    override fun setLoginState(state: Int) {
        accessCode = state
    }

    override fun isFirstLaunch(): Boolean {
        return UserSession.getInstance().isMsgAccessControl
    }

    /**
     * Passes the value to UserSession.setFlag, the same call setDebugMode makes. isFirstLaunch
     * reads isMsgAccessControl, not a value named after setFlag.
     */
    override fun setFirstLaunch(firstLaunch: Boolean) {
        UserSession.getInstance().setFlag(firstLaunch)
    }

    override fun clearSession() {
        UserSession.getInstance().clear()
    }

    /**
     * An entry that TextUtils.isEmpty rejects gives an empty array without splitting. Otherwise
     * the entry is split on each ";", so "a.com;b.com" yields two elements. Kotlin's regex split
     * keeps empty pieces, so "a.com;" yields "a.com" plus an empty string.
     */
    override fun getPermissions(): Array<String> {
        val configValue: String = ConfigStore.getString("ejs-authorize-domains")
        return if (TextUtils.isEmpty(configValue)) emptyArray() else {
            (configValue.split(";".toRegex())
                .toTypedArray())
        }
    }

    override fun isOnline(): Boolean {
        return UserSession.getInstance().isOnline
    }

    override fun getConfigValue(configName: String?): String? {
        return UserSession.getInstance().getConfigValue(configName)
    }

    override fun setDebugMode(isDebug: Boolean) {
        UserSession.getInstance().setFlag(isDebug)
    }

    /**
     * Returns the session's photoUrlCache map as the header map.
     */
    override fun getHeaders(): Map<String, String> {
        return UserSession.getInstance().photoUrlCache
    }

    override fun setTokenRefreshEnabled(flag: Boolean) {
        UserSession.getInstance().tokenRefreshEnabled = flag
    }

    /**
     * Returns the value last passed to setLoginState, or 0 if it was never called. It does not
     * come from ConfigStore or the session.
     */
    override fun getVersionCode(): Int {
        return accessCode
    }

    override fun isBiometricEnabled(): Boolean {
        return UserSession.getInstance().isBiometricEnabled
    }

    override fun getUserInfo(): JSONObject {
        return UserSession.getInstance().userInfo
    }

    /**
     * Returns the oauth-mobile-authorize-url config entry unchanged, with no fallback. setDeviceId
     * writes UserSession.deviceId instead, so a value set there is not what this method returns.
     */
    override fun getDeviceId(): String {
        return ConfigStore.getString("oauth-mobile-authorize-url")
    }

    override fun getAccountName(): String? {
        return UserSession.getInstance().accountName
    }

    override fun setDeviceId(value: String?) {
        UserSession.getInstance().deviceId = value
    }

    override fun hasPermission(permission: String?): Boolean {
        return UserSession.getInstance().hasPermission(permission)
    }

    override fun saveToken(token: JSONObject) {
        UserSession.getInstance().saveToken(token)
    }

    override fun setAccountName(value: String?) {
        UserSession.getInstance().accountName = value
    }

    override fun setAccountType(value: String?) {
        UserSession.getInstance().accountType = value
    }

    override fun setSessionId(sessionId: String?) {
        UserSession.getInstance().sessionId = sessionId
    }

    override fun getSessionId(): String? {
        return UserSession.getInstance().sessionId
    }

    override fun setPlatformUrl(value: String?) {
        UserSession.getInstance().platformRestUrl = value
    }

    override fun getAppKey(): String? {
        return UserSession.getInstance().appKey
    }

    override fun refreshToken() {
        UserSession.getInstance().refreshToken()
    }

    override fun logout() {
        UserSession.getInstance().logout()
    }

    override fun getRegion(): String? {
        return UserSession.getInstance().region
    }

    override fun getServerUrl(): String? {
        return UserSession.getInstance().serverUrl
    }

    override fun getSetting(key: String?): String? {
        return UserSession.getInstance().getSetting(key)
    }

    override fun getTenantId(): String? {
        return UserSession.getInstance().tenantId
    }

    override fun getToken(): JSONObject = UserSession.getInstance().token

    override fun getPlatformUrl(): String? {
        return UserSession.getInstance().platformRestUrl
    }

}
