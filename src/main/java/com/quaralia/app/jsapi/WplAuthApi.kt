/*
 * Answers the bridge's request for a user auth code. It asks SystemApiCall using the param's
 * appkey, applies SchedulerProvider's schedulers, and lets AuthCodeCallback relay the outcome.
 */
package com.quaralia.app.jsapi

import app.mobile.core.rx.scheduler.SchedulerProvider
import app.ejs.EJSFragment
import app.service.ServiceLocator
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.ejs.api.AuthApi
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject

open class WplAuthApi : AuthApi() {
    override fun getUserAuthCode(
        webLoader: EJSFragment,
        view: EJSWebView?,
        param: JSONObject,
        callback: Callback
    ) {
        val provider = ServiceLocator.getService(ICommonInfoProvider::class.java)
        // isBiometricEnabled gates the request; when it is false, the callback fails and no call
        // is made.
        if (provider.isBiometricEnabled) {
            // If getUserAuthCode returns null, the elvis branch fails the callback directly,
            // because nothing was subscribed.
            SystemApiCall.getUserAuthCode(param.optString("appkey"))
                ?.compose(SchedulerProvider.applySchedulers())
                ?.subscribe(AuthCodeCallback(callback))
                ?: callback.applyFail("获取失败")
        } else {
            callback.applyFail("未登录")
        }
    }
}
