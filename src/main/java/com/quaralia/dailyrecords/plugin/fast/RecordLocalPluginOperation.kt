/*
 * Adapts a LocalOperationAction to two lambdas. The parameter map goes to the action, and its
 * ResponseCallback result becomes either a success call carrying the JSON data or an error call
 * carrying an ApiException.
 */
package com.quaralia.dailyrecords.plugin.fast

import android.content.Context
import app.error.ApiException
import app.net.ResponseCallback
import com.quaralia.dailyrecords.plugin.LocalOperationAction
import com.google.gson.JsonObject

/**
 * description: 记录管理
 */
open class RecordLocalPluginOperation {
    /**
     * Created on first use and then reused by every later call on the same instance.
     */
    private val action: LocalOperationAction by lazy { LocalOperationAction() }

    open fun defaultInvoke(
        context: Context?,
        map: MutableMap<String, String>?,
        successCallback: (JsonObject?) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        action.invoke(context, map, object: ResponseCallback<JsonObject> {
            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // A null message becomes an empty string, so the ApiException never gets a null
                // message.
                errorCallback(ApiException(code, message?: "", data))
            }

            override fun onResponse(data: JsonObject?) {
                successCallback(data)
            }
        })
    }

    open fun providePluginName(): String {
        return "dailyrecords"
    }
}
