/*
 * Builds two JSON strings: one with app version and operating system, and one with request time,
 * device ID and, when a user is logged in, an encrypted user sign.
 */
package app.base

import android.os.Build
import android.text.TextUtils
import app.core.base.util.device.DeviceInfo
import app.base.device.OsUtil
import app.base.security.SecurityKeys
import app.service.ServiceLocator
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonObject

object RequestHelper {

    fun deviceInfoJson(): String {
        return JsonObject().apply {
            addProperty("Version", AppContext.application.resources.getString(R.string.base_version))
            addProperty("os", if (OsUtil.isHarmonyOs()) "HarmonyOS" else "Android")
            addProperty("osVersion", Build.VERSION.SDK_INT.toString())
        }.toString()
    }

    fun requestParamsJson(): String {
        // An empty login ID becomes null, so no userSign is added.
        val username = ServiceLocator.getService(ICommonInfoProvider::class.java)
            .userInfo.optString("loginid").takeIf { !TextUtils.isEmpty(it) }
        val params = username?.let {
            JsonObject().apply {
                // The login ID is encrypted by the security provider using the key and IV from
                // SecurityKeys.
                addProperty(
                    "userSign",
                    ServiceLocator.getService(ISecurityProvider::class.java).encrypt(
                        it,
                        SecurityParam(
                            1,
                            arrayOf(SecurityKeys.key(), SecurityKeys.iv())
                        )
                    )
                )
            }
        }
        // reqTime and deviceId go into either object, so both appear even without a logged-in
        // user; reqTime is epoch milliseconds as text.
        return (params ?: JsonObject()).apply {
            addProperty("reqTime", System.currentTimeMillis().toString())
            addProperty("deviceId", DeviceInfo.deviceId(AppContext.application))
        }.toString()
    }
}
