/*
 * Fills slot 0 of a caller-owned array from a routed reply. On success it writes the response's
 * "result" field, and on failure it writes the original text given at construction.
 */
package com.quaralia.platform.business

import com.google.gson.JsonObject
import app.core.base.util.json.JsonUtil
import app.net.ResponseCallback

class FallbackResultCallback(private val result: Array<String>, private val originalText: String) :
    ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {
        val cipherText = JsonUtil.parseJsonObject(response, "result")
        result[0] = cipherText
    }

    override fun onFailure(code: Int, msg: String?, error: JsonObject?) {
        result[0] = originalText
    }
}
