/*
 * Starts the capture screen as a new task from the application context and passes the extra
 * settings to it as string extras. The result callback is kept in a shared field, and while
 * capturing is true any further launch is ignored.
 */
package app.cert.bzt

import android.content.Intent
import android.os.Bundle
import com.quaralia.app.project.view.BztCaptureActivity
import com.quaralia.scan.middleware.CaptureHolderActivity
import com.google.gson.JsonObject
import app.base.AppContext

object ScanLauncher{
    @JvmField val instance = this
    var resultCallback:((result:String)->Unit)?=null
    var capturing = false
    fun launch(isBztService: Boolean, extraConfigs: JsonObject?,callback: (String) -> Unit){
        // CaptureHolderActivity answers app.scan.ScanLauncher, so that branch goes through it.
        if (!isBztService) return app.scan.ScanLauncher.launch(false, extraConfigs, callback)
        if(capturing) return
        resultCallback = callback
        val targetClazz = if(isBztService) BztCaptureActivity::class.java else CaptureHolderActivity::class.java
        val intt = Intent(AppContext.application, targetClazz)
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extraConfigs?.let{ params ->
            val data = Bundle()
            params.keySet().forEach {
                // Each value is read with asString, so the values are expected to be JSON
                // primitives.
                data.putString(it,params.get(it)?.asString)
            }
            intt.putExtras(data)
        }
        AppContext.application.startActivity(intt)
        capturing = true
    }
}
