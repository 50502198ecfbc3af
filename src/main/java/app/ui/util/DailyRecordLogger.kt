/*
 * Builds a JSON record of the signed-in user's display name, device model, app version,
 * millisecond timestamp and OS name, then routes it to a local operation path with method "write".
 */
package app.ui.util

import android.os.Build
import app.base.AppContext
import app.base.device.OsUtil
import app.core.base.util.AppUtils2
import app.router.Router
import app.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.Gson

object DailyRecordLogger {
    /**
     * Exposed as a static field, so Java callers read it without going through the object
     * instance.
     */
    @JvmField
    val gson = Gson()

    @JvmStatic
    fun logDeviceInfo(type: String) {
        val userInfoService = ServiceLocator.getService(ICommonInfoProvider::class.java)
        val displayname = userInfoService.userInfo?.optString("displayname") ?: ""
        // Nothing is logged when user info is missing or has no display name.
        if (displayname.isNotEmpty()) {
            val logMap = hashMapOf<String, Any>(
                "type" to type,
                "displayname" to displayname,
                "devicemodel" to Build.MODEL,
                "version" to AppUtils2.getVersionName(AppContext.getApplication()),
                "date" to (System.currentTimeMillis().toString()),
                "systemname" to if (OsUtil.isHarmonyOs()) "HarmonyOS" else "Android"
            )

            // The record travels as one JSON string under "log", next to fixed "method" and "type"
            // values.
            val paramMap = mapOf<String, String>(
                "method" to "write",
                "log" to (gson.toJson(logMap)),
                "type" to "6"
            )

            Router.getInstance().routePathWithParams(
                AppContext.getApplication(),
                "dailyrecords.provider.localOperation", paramMap, null
            )
        }
    }
}
