/*
 * Opens a scan activity from the application context and keeps the result callback in a shared
 * field. launch picks the custom-styled or the default capture activity and copies the optional
 * JSON params into string extras. The launched flag blocks further launches once one has started.
 */
package app.scan

import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.base.AppContext
import com.quaralia.scan.custom.CustomCaptureActivity
import com.quaralia.scan.middleware.CaptureHolderActivity
import com.google.gson.JsonObject

object ScanLauncher {

    /**
     * Once true, launch returns at once. It is set only after startActivity returns and is never
     * cleared in this object.
     */
    var launched: Boolean = false

    /**
     * 回调返回扫码结果
     */
    var callback: ((codeResult: String) -> Unit)? = null

    /**
     *
     * custom true 为自定义样式扫码activity
     *
     * @param params 传递需要的参数 非必传
     *
     */
    fun launch(custom: Boolean, params: JsonObject?, callback: (codeResult: String) -> Unit) {
        //防止重复点击重复扫码
        if (launched) return

        ScanLauncher.callback = callback

        val activityClass = if (custom) CustomCaptureActivity::class.java else CaptureHolderActivity::class.java

        val context: Application = AppContext.application
        val intent = Intent(AppContext.application, activityClass)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (params != null) {
            val extras = Bundle()
            for (key in params.keySet()) {
                val element = params.get(key)
                // Each top-level JSON value is stored as a string extra under its own key.
                extras.putString(key, element?.asString)
            }
            intent.putExtras(extras)
        }

        context.startActivity(intent)
        launched = true
    }
}
