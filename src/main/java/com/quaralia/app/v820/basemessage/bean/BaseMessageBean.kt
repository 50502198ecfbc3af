/*
 * Holds one message row's fields and flattens them into ContentValues through toContentValues for
 * a database insert or update. The column keys do not always match the property names in case
 * (emsgtype, imtype, fromusername, typename, updatemode), and both flags are written as text.
 */
package com.quaralia.app.v820.basemessage.bean

import android.content.ContentValues

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class and its members.
 */
@Keep
data class BaseMessageBean(
        var emsgType: Int = 0,
        var imType: String = "",
        var isTop: Boolean = false,
        var isBlocked: Boolean = false,
        var msgId: String = "",
        var msgType: String = "",
        var msgTitle: String = "",
        var msgContent: String = "",
        var msgDateTime: String = "",
        var msgDateTimeAfterParsed: String = "",
        var iconUrl: String = "",
        var tips: String = "",
        var status: String = "",
        var fromUsername: String = "",

        var moduleguid: String = "",
        var typeId: String = "",
        var typeName: String = "",
        var updateMode: String = ""
) {
    /**
     * Builds a new ContentValues on each call, with one entry per property plus a derived RowId.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            // emsgType 1 is keyed by msgId, other types by typeId
            put("RowId", if (emsgType == 1) msgId else typeId)
            put("msgId", msgId)
            put("emsgtype", emsgType)
            // Flags are stored as the strings "1" and "0", so readers must compare text, not
            // integers.
            put("isTop", if (isTop) "1" else "0")
            put("isBlocked", if (isBlocked) "1" else "0")
            put("imtype", imType)
            put("msgType", msgType)
            put("msgTitle", msgTitle)
            put("msgContent", msgContent)
            put("msgDateTime", msgDateTime)
            put("msgDateTimeAfterParsed", msgDateTimeAfterParsed)
            put("iconUrl", iconUrl)
            put("tips", tips)
            put("status", status)
            put("fromusername", fromUsername)
            put("moduleguid", moduleguid)
            put("typeId", typeId)
            put("typename", typeName)
            put("updatemode", updateMode)
        }
    }

}
