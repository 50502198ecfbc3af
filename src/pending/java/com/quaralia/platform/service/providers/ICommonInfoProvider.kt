package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import app.service.spi.Service2
import org.json.JSONObject

/**
 * 通用信息提供者接口 - 提供应用级别的通用信息
 */
interface ICommonInfoProvider : Service2 {

    fun getFirstLaunch(): Boolean

    fun saveToken(token: JSONObject)

    fun getServerUrl(): String?

    fun getAppKey(): String?

    fun getVersionCode(): Int

    fun getToken(): JSONObject

    fun getCurrentUserId(): String?

    fun getDeviceId(): String?

    fun getAccountName(): String?

    fun getConfigValue(key: String?): String?

    fun getSessionId(): String?

    fun getUserInfo(): JSONObject

    fun getPermissions(): Array<String?>

    fun isDebugMode(): Boolean

    fun getLanguage(): String

    fun hasPermission(permission: String?): Boolean

    fun saveCredentials(username: String?, password: String?)

    fun getSecurityParam(): SecurityParam

    val isDesEnabled: Boolean

    fun setDesEnabled(enabled: Boolean)

    fun setTokenRefreshEnabled(enabled: Boolean)

    fun isTokenValid(): Boolean

    fun refreshToken()

    fun logout()

    fun setCurrentUserId(id: String?)

    fun setAccountName(name: String?)

    fun setAccountType(type: String?)

    fun getSetting(key: String?): String?

    fun getHeaders(): Map<String?, String?>

    fun setSessionId(id: String?)

    fun setDeviceId(id: String?)

    fun getSecretKey(): String?

    fun setLanguage(language: String?)

    fun setFirstLaunch(isFirst: Boolean)

    fun setLoginState(state: Int)

    fun clearSession()
}
