/*
 * Serves the message centre's two lists and their per-item actions by routing calls to two
 * plugins: the notice plugin "message" and the IM plugin named by the session key. localIMMsg and
 * localTipMsg each wrap one getLastMsg call in an Observable and keep the emitted list in
 * imMessages or noticeMessages. Each action sends one router call. Only after the plugin answers
 * successfully does it change shared state: writing stores the new flag in the item map, and
 * removing drops the item from the kept list. Failures reach the caller unchanged and leave items
 * and lists as they were.
 */
package app.login.impl

import android.content.Context
import android.util.Pair
import app.base.AppContext
import app.net.ResponseCallback
import app.router.Router
import app.service.ServiceLocator
import app.ui.util.UserSessionManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.R
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.platform.service.providers.ICommonInfoProvider
import core.kit.app.model.MessageModel
import io.reactivex.Observable

/**
 * The message centre's data through the router: notices from the message plugin ("message.provider"),
 * conversations from the user's IM plugin (its router name from UserSessionManager). Flags the server
 * accepted are written back into the item maps, so the presenter reads the new state from them.
 */
class MessageModelImpl : MessageModel {
    /**
     * The subclass keeps the generic type for Gson, so "infolist" parses into a list of maps, with
     * values in Gson's default types (numbers as Double).
     */
    private class MapListType : TypeToken<MutableList<Map<String, Any>?>>()

    private val gson = Gson()
    override var imMessages: MutableList<Map<String, Any>?>? = null
    override var noticeMessages: MutableList<Map<String, Any>?>? = null

    /**
     * Rebuilt from string resources on each read, so the titles follow the current language. Index
     * 0 is IM and index 1 is notices.
     */
    override val messageTypes: List<Pair<Int, String>>
        get() = listOf(
            Pair(0, AppContext.getApplication().getString(R.string.msg_im_title)),
            Pair(1, AppContext.getApplication().getString(R.string.msg_notic_title))
        )

    /**
     * An unknown type falls back to the first pair. For example, getTypePair(5) returns the IM
     * pair (0, ...).
     */
    override fun getTypePair(messageType: Int): Pair<Int, String> =
        messageTypes.firstOrNull { it.first == messageType } ?: messageTypes[0]

    /**
     * Empty when the user has no IM plugin. The list then yields an empty list, and
     * updateHeadPhoto answers null at once.
     */
    private fun imKey(): String = UserSessionManager.getInstance().sessionKey

    private fun call(plugin: String, action: String, params: Map<String, String>, callback: ResponseCallback<JsonObject>?) {
        Router.getInstance().routeAction(AppContext.getApplication(), plugin, "provider", action, params, callback)
    }

    /** The list under "infolist" of one router answer; an empty list when the plugin is missing for the user. */
    private fun list(plugin: String, action: String): Observable<MutableList<Map<String, Any>?>> =
        Observable.create { emitter ->
            if (plugin.isEmpty()) {
                emitter.onNext(ArrayList())
                emitter.onComplete()
                return@create
            }
            // Every list request sends getLastMsg. The action only chooses between the plugin's
            // local and server operation.
            call(plugin, action, mapOf("method" to "getLastMsg"), object : ResponseCallback<JsonObject> {
                override fun onResponse(data: JsonObject?) {
                    // A missing or non-array "infolist" gives an empty list, not an error.
                    val array = data?.get("infolist") as? JsonArray
                    val items: MutableList<Map<String, Any>?> = if (array == null) ArrayList() else gson.fromJson(array, MapListType().type)
                    emitter.onNext(items)
                    emitter.onComplete()
                }

                override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                    // tryOnError drops the error if the subscriber has already disposed, instead
                    // of passing it to the global RxJava handler. The message may be null.
                    emitter.tryOnError(Exception(msg))
                }
            })
        }

    override val localIMMsg: Observable<MutableList<Map<String, Any>?>>
        get() = list(imKey(), "localOperation").doOnNext { imMessages = it }

    override val localTipMsg: Observable<MutableList<Map<String, Any>?>>
        get() = list(if (ServiceLocator.getService(ICommonInfoProvider::class.java).hasPermission("message")) "message" else "",
            "serverOperation").doOnNext { noticeMessages = it }

    @Suppress("UNCHECKED_CAST")
    private fun put(item: Map<String, Any?>, key: String, value: String) {
        (item as? MutableMap<String, Any?>)?.put(key, value)
    }

    /** Calls back after writing key=value into the item, once the plugin accepted the change. */
    private fun <T> writing(item: Map<String, Any?>, key: String, value: String, callback: ResponseCallback<T>) =
        object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                // Written before the callback runs, so the callback already sees the new flag.
                put(item, key, value)
                @Suppress("UNCHECKED_CAST")
                callback.onResponse(data as T)
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                callback.onFailure(code, msg, data)
            }
        }

    /**
     * Identifies a conversation by its chat id and user type.
     */
    private fun chat(item: Map<String, Any?>, method: String): MutableMap<String, String> = hashMapOf(
        "method" to method,
        "sequenceid" to MessageDataUtil.getChatId(item),
        "usertype" to MessageDataUtil.getUserType(item).toString()
    )

    override fun setTopIm(item: Map<String, Any?>, callback: ResponseCallback<JsonObject?>) {
        // Toggles the flag: an item on top sends "0", any other sends "1". The same value is then
        // written to "istop".
        val top = if (MessageDataUtil.isTop(item)) "0" else "1"
        call(imKey(), "localOperation", chat(item, "setMsgTop").apply { put("state", top) }, writing(item, "istop", top, callback))
    }

    override fun setTopTip(item: Map<String, Any?>, callback: ResponseCallback<JsonObject?>) {
        val top = if (MessageDataUtil.isTop(item)) "0" else "1"
        // Notices are identified by typeid, and the flag is sent under "istop".
        call("message", "serverOperation", mapOf("method" to "setMsgTop", "typeid" to MessageDataUtil.getTypeId(item), "istop" to top),
            writing(item, "istop", top, callback))
    }

    override fun deleteIm(item: Map<String, Any>, callback: ResponseCallback<JsonObject>) {
        // If imMessages was never loaded (null), only the callback runs.
        call(imKey(), "localOperation", chat(item, "deleteRecent"), removing(imMessages, item, callback))
    }

    override fun deleteTip(item: Map<String, Any>, callback: ResponseCallback<JsonObject>) {
        call("message", "serverOperation", mapOf("method" to "deleteMsgByTypeId", "typeid" to MessageDataUtil.getTypeId(item)),
            removing(noticeMessages, item, callback))
    }

    private fun removing(list: MutableList<Map<String, Any>?>?, item: Map<String, Any>, callback: ResponseCallback<JsonObject>) =
        object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                // remove compares maps by content and drops the first equal entry. When nothing
                // matches, the list is left as it was.
                list?.remove(item)
                callback.onResponse(data)
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                callback.onFailure(code, msg, data)
            }
        }

    override fun ignoreIm(item: Map<String, Any>, callback: ResponseCallback<JsonObject>) {
        // After success the item's "tips" becomes "0".
        call(imKey(), "localOperation", chat(item, "ignoreMsg"), writing(item, "tips", "0", callback))
    }

    override fun setEnable(item: Map<String, Any?>, callback: ResponseCallback<JsonObject>) {
        // the message plugin takes the type's new enable flag under "isnodisturb"
        val enable = if (MessageDataUtil.isNotificationOpen(item)) "0" else "1"
        call("message", "serverOperation", mapOf("method" to "setMsgNoDisturb", "typeid" to MessageDataUtil.getTypeId(item), "isnodisturb" to enable),
            writing(item, "isenable", enable, callback))
    }

    override fun getPcStatus(context: Context?, callback: ResponseCallback<JsonObject>) {
        // Without multi-device support no call is made and the callback never fires.
        if (UserSessionManager.getInstance().enableMulti()) {
            call(imKey(), "serverOperation", mapOf("method" to "getPCLoginState"), callback)
        }
    }

    override fun loginIm(context: Context?, callback: ResponseCallback<JsonObject>) {
        // optString gives "" when the user info has no loginid.
        val loginId = ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
        call(imKey(), "serverOperation", mapOf("method" to "login", "loginid" to loginId), callback)
    }

    override fun validateIm(context: Context?, callback: ResponseCallback<JsonObject>) {
        call(imKey(), "serverOperation", mapOf("method" to "getLoginState"), callback)
    }

    override fun updateHeadPhoto(refreshAll: Boolean, callback: ResponseCallback<Any?>) {
        // With no IM plugin the callback gets null at once, so the caller is not left waiting.
        if (imKey().isEmpty()) {
            callback.onResponse(null)
            return
        }
        call(imKey(), "localOperation", mapOf("method" to "updateHeadPhoto", "refreshall" to if (refreshAll) "1" else "0"),
            object : ResponseCallback<JsonObject> {
                override fun onResponse(data: JsonObject?) {
                    callback.onResponse(data)
                }

                override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                    callback.onFailure(code, msg, data)
                }
            })
    }
}
