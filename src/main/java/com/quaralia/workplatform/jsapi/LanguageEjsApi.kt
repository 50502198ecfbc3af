/*
 * Bridge handler exposing the JavaScript method getLanguageType, which replies with a map holding
 * the current locale name under languagetype; REGISTER_NAME is the name it is registered under.
 */
package com.quaralia.workplatform.jsapi

import app.ejs.EJSFragment
import app.locale.LocaleManager
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.view.webview.EJSWebView
import org.json.JSONObject

class LanguageEjsApi : IBridgeImpl {
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf("getLanguageType")
    }

    override fun callMethod(
        method: String?,
        ejsFragment: EJSFragment?,
        ejsWebview: EJSWebView?,
        args: JSONObject?,
        callback: Callback?
    ) {
        // Any other method name is ignored, and the callback is never invoked for it.
        if (method == "getLanguageType") {
            val map = hashMapOf<String, Any>()
            map["languagetype"] = LocaleManager.getCurrentLocaleName()
            callback?.applySuccess(map)
        }
    }

    companion object {
        const val REGISTER_NAME = "language"
    }
}
