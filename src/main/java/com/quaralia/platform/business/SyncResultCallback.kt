/*
 * Fills slot 0 of a caller-owned array with the "result" field of a routed reply. On failure it
 * writes nothing, so the slot keeps its initial value.
 */
package com.quaralia.platform.business

import com.google.gson.JsonObject
import app.core.base.util.json.JsonUtil
import app.net.ResponseCallback

class SyncResultCallback(private val result: Array<String>) :
    ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {
        val secretText = JsonUtil.parseJsonObject(response, "result")
        result[0] = secretText
    }

    override fun onFailure(code: Int, msg: String?, error: JsonObject?) {
        // 失败时保持空
    }
}
