package com.quaralia.app.impl

import android.util.Pair
import app.platform.frame.event.EventMessage
import com.google.gson.JsonObject

/** Contract of the message centre (the old MainMessageFragment set) and its presenter MessageCenterPresenter. */
interface IMainMessage {

    interface IPresenter {
        /** The message types as (type, name) pairs. */
        val messageTypes: List<Pair<Int, String>>

        /** Unread count over the IM and notice lists, muted entries left out. */
        val tips: Int

        fun start()
        fun dealReceivedMessage(event: EventMessage)
        fun onClickMessageItem(itemData: Map<String, Any>)
        fun onLongClickMessageItem(itemData: Map<String, Any>)
        fun onClickMenu(itemData: MutableMap<String, Any>, position: Int)
        fun updateIMMsg()
        fun updateTipMsg()
        fun updateHeadPhoto(refreshAll: Boolean)
        fun getPCStatus()
        fun loginIM()
        fun validateIm()
        fun updateAppQuickStart()
        fun onDestroy()
        fun onImAuthChange()
        fun getTypePair(messageType: Int): Pair<Int, String>
    }

    /** What the presenter shows on its page. */
    interface IView {
        fun updateMessageList(datas: MutableList<Map<String, Any>?>, isImMessage: Boolean)
        fun setTopList(topList: ArrayList<Map<String, Any>?>)
        fun finishRefresh()
        fun updateMessage(itemData: Map<String, Any?>)
        fun updateTopItem(itemData: Map<String, Any>)
        fun updateTopItems(itemData: Map<String, Any?>, isTop: Boolean)
        fun addMessage(itemData: Map<String, Any>)
        fun refreshAll()
        fun updateImData(data: JsonObject?)
        fun reloadIm()
        fun pauseIm()
        fun resumeIm()
    }
}
