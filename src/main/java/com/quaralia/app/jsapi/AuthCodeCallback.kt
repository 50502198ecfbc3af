/*
 * Relays an API call's outcome to a JS bridge callback: the result map on success, and only the
 * error message on failure.
 */
package com.quaralia.app.jsapi

import app.mobile.core.rx.observer.ApiObserver
import com.quaralia.ejs.jsbridge.Callback
import com.google.gson.JsonObject

class AuthCodeCallback(val callback: Callback) : ApiObserver<Map<String, Any>>() {
    override fun onSuccess(t: Map<String, Any>?) {
        callback.applySuccess(t)
    }

    override fun onError(errCode: Int, s: String?, jsonObject: JsonObject?) {
        callback.applyFail(s)
    }
}
