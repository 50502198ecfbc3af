/*
 * Contract for the message centre's data. It exposes IM entries and notice entries as lists of
 * string-keyed maps, observables that emit local lists of the same shape, and per-entry actions:
 * pin, delete, ignore and enable. Each action reports its JsonObject result through a
 * ResponseCallback. IM login and validation, a PC status query and a head-photo refresh report the
 * same way.
 */
package core.kit.app.model

import android.content.Context
import android.util.Pair
import app.net.ResponseCallback
import com.google.gson.JsonObject
import io.reactivex.Observable

/** Data of the message centre (MessageCenterPresenter): IM conversations and the latest notice of each type, as maps. */
interface MessageModel {
    val messageTypes: List<Pair<Int, String>>
    /**
     * Both the lists and their entries are nullable, so callers must check each before reading it.
     */
    val imMessages: MutableList<Map<String, Any>?>?
    val noticeMessages: MutableList<Map<String, Any>?>?
    val localIMMsg: Observable<MutableList<Map<String, Any>?>>
    val localTipMsg: Observable<MutableList<Map<String, Any>?>>

    fun getTypePair(messageType: Int): Pair<Int, String>
    /**
     * setTopIm and setTopTip take maps with nullable values and accept a nullable JsonObject
     * result. deleteIm, deleteTip and ignoreIm require non-null values and a non-null result.
     */
    fun setTopIm(item: Map<String, Any?>, callback: ResponseCallback<JsonObject?>)
    fun setTopTip(item: Map<String, Any?>, callback: ResponseCallback<JsonObject?>)
    fun deleteIm(item: Map<String, Any>, callback: ResponseCallback<JsonObject>)
    fun deleteTip(item: Map<String, Any>, callback: ResponseCallback<JsonObject>)
    fun ignoreIm(item: Map<String, Any>, callback: ResponseCallback<JsonObject>)
    fun setEnable(item: Map<String, Any?>, callback: ResponseCallback<JsonObject>)
    fun getPcStatus(context: Context?, callback: ResponseCallback<JsonObject>)
    fun loginIm(context: Context?, callback: ResponseCallback<JsonObject>)
    fun validateIm(context: Context?, callback: ResponseCallback<JsonObject>)
    fun updateHeadPhoto(refreshAll: Boolean, callback: ResponseCallback<Any?>)
}
