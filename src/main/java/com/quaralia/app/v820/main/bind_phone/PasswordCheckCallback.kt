/*
 * Adapts an ApiObserver to a ResponseCallback, treating a null success body as error -1 with a
 * data-error message.
 */
package com.quaralia.app.v820.main.bind_phone

import com.quaralia.app.R
import com.google.gson.JsonObject
import app.net.ResponseCallback
import app.mobile.core.rx.observer.ApiObserver
import app.base.AppContext

class PasswordCheckCallback(private val callback: ResponseCallback<JsonObject>?) :
    ApiObserver<JsonObject>() {

    override fun onError(i: Int, s: String?, jsonObject: JsonObject?) {
        callback?.onFailure(i, s, jsonObject)
    }

    override fun onSuccess(jsonObject: JsonObject?) {
        // This keeps onResponse from ever receiving null.
        if (jsonObject == null) {
            onError(
                -1,
                AppContext.getApplication().getString(R.string.data_error),
                jsonObject
            )
        } else {
            callback?.onResponse(jsonObject)
        }
    }
}
