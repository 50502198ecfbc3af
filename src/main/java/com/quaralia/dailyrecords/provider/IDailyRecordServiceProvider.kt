/*
 * Service hook that may take over writing a JSON record for a given WriteAction.
 */
package com.quaralia.dailyrecords.provider

import app.service.spi.Service2
import com.quaralia.dailyrecords.model.WriteAction
import com.google.gson.JsonObject

interface IDailyRecordServiceProvider : Service2 {

    fun overrideRecordWriting(jsonObj: JsonObject, type: WriteAction): Boolean
}
