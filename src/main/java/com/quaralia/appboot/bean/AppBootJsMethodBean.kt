/*
 * Pairs a port string with an optional Gson JSON object payload.
 */
package com.quaralia.appboot.bean

import com.google.gson.JsonObject

data class AppBootJsMethodBean(
    val port: String,
    val data: JsonObject?
)
