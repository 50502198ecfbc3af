package app.im.presenter.cache

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.base.AppContext
import app.service.ServiceLocator
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * The message lists last shown, kept on the device per signed-in user (one database per login id), so the
 * message tabs show them at once before the fresh lists arrive. Rows are BaseMessageBean.toContentValues(),
 * keyed by "RowId" (the chat id of an IM row, emsgtype 1; the message type of a notice row, emsgtype 0).
 */
object MessageCache {
    private const val TABLE = "MessageCache"
    private val COLUMNS = arrayOf(
        "msgId", "imtype", "isTop", "isBlocked", "msgType", "msgTitle", "msgContent", "msgDateTime",
        "msgDateTimeAfterParsed", "iconUrl", "tips", "status", "fromusername", "moduleguid", "typeId", "typename", "updatemode"
    )

    private class Helper(name: String) : SQLiteOpenHelper(AppContext.getApplication(), name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (RowId TEXT PRIMARY KEY, emsgtype INTEGER, " + COLUMNS.joinToString(", ") { "$it TEXT" } + ")")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    private val helpers = HashMap<String, Helper>()
    private var owner: Any? = null

    @Synchronized
    private fun db(): SQLiteDatabase {
        // the databases belong to the running application
        if (owner !== AppContext.getApplication()) {
            helpers.clear()
            owner = AppContext.getApplication()
        }
        val loginId = ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
        return helpers.getOrPut(loginId) { Helper("message_cache_$loginId.db") }.writableDatabase
    }

    /** The cached rows of one kind: 0 the notice types, 1 the IM conversations. */
    @JvmStatic
    @Synchronized
    fun loadMessages(type: Int): ArrayList<BaseMessageBean>? {
        val list = ArrayList<BaseMessageBean>()
        db().query(TABLE, null, "emsgtype = ?", arrayOf(type.toString()), null, null, null).use { c ->
            fun s(column: String) = c.getString(c.getColumnIndexOrThrow(column)) ?: ""
            while (c.moveToNext()) {
                list.add(BaseMessageBean(
                    emsgType = type, imType = s("imtype"), isTop = s("isTop") == "1", isBlocked = s("isBlocked") == "1",
                    msgId = s("msgId"), msgType = s("msgType"), msgTitle = s("msgTitle"), msgContent = s("msgContent"),
                    msgDateTime = s("msgDateTime"), msgDateTimeAfterParsed = s("msgDateTimeAfterParsed"), iconUrl = s("iconUrl"),
                    tips = s("tips"), status = s("status"), fromUsername = s("fromusername"), moduleguid = s("moduleguid"),
                    typeId = s("typeId"), typeName = s("typename"), updateMode = s("updatemode")
                ))
            }
        }
        return list
    }

    /** Writes the rows, replacing those with the same key. */
    @JvmStatic
    @Synchronized
    fun saveMessages(messages: List<BaseMessageBean>?) {
        messages ?: return
        val db = db()
        db.beginTransaction()
        try {
            for (m in messages) db.insertWithOnConflict(TABLE, null, m.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Replaces every cached row of the kinds in the list by the list. */
    @JvmStatic
    @Synchronized
    fun replaceMessages(messages: List<BaseMessageBean>?) {
        messages ?: return
        val db = db()
        for (type in messages.map { it.emsgType }.toSet()) db.delete(TABLE, "emsgtype = ?", arrayOf(type.toString()))
        saveMessages(messages)
    }

    private fun update(rowId: String, column: String, value: String) {
        db().update(TABLE, ContentValues().apply { put(column, value) }, "RowId = ?", arrayOf(rowId))
    }

    @JvmStatic
    @Synchronized
    fun updateTop(rowId: String, top: String) = update(rowId, "isTop", top)

    @JvmStatic
    @Synchronized
    fun updateNoDisturb(rowId: String, blocked: String) = update(rowId, "isBlocked", blocked)

    @JvmStatic
    @Synchronized
    fun updateTips(rowId: String, tips: Int) = update(rowId, "tips", tips.toString())

    @JvmStatic
    @Synchronized
    fun deleteMessage(rowId: String) {
        db().delete(TABLE, "RowId = ?", arrayOf(rowId))
    }
}
