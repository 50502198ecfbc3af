/*
 * Drives the message center list by turning taps, long presses and swipe-menu choices on IM
 * conversations and tip categories into model calls, routes or dialogs. Incoming events and the
 * update methods all lead to onRefreshListData. That method sorts a model Observable's list off
 * the main thread, shows it, then rebuilds the pinned list from it plus the other kind's cached
 * items. onDestroy sets control and view to null, so every callback reaches them through safe
 * calls. The same call disposes the refresh subscriptions held in disposables.
 */
package com.quaralia.app.v820.main.message

import android.content.DialogInterface
import android.os.Bundle
import com.quaralia.app.R
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.google.gson.JsonObject
import app.contact.MessageHistoryFragment
import app.login.impl.ContactDetailModel
import app.login.impl.MessageModelImpl
import core.kit.app.model.MessageModel
import app.ui.util.AppSettingKeys
import app.ui.util.UserSessionManager
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import app.base.AppContext
import app.base.ConfigStore
import app.router.Router
import app.service.ServiceLocator
import lib.mobile.ui.page.control.PageControl
import sdk.frame.ui.widget.dialog.DialogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.HashMap

/**
 * 消息中心页面的 Presenter
 */
open class MessageCenterPresenter : IMainMessage.IPresenter {
    /**
     * Page host used for context, loading and error display; onDestroy sets it to null.
     */
    var control: PageControl?
    var view: IMainMessage.IView?
    val model: MessageModel
    /**
     * Collects every refresh subscription from onRefreshListData and is disposed in onDestroy,
     * after which anything added to it is disposed at once.
     */
    var disposables: CompositeDisposable
    /**
     * Looked up once in the constructor; start asks it which push registration to run.
     */
    private val mCommonInfoProvider: ICommonInfoProvider
    override val messageTypes: List<android.util.Pair<Int, String>>
        get() = model.messageTypes

    /**
     * Long-press menu for an IM conversation. The option order is fixed as remove, pin toggle,
     * ignore, and the dialog position maps straight onto that order. Ignore (position 2) is
     * offered only when the item has unread messages: 0 unread gives two options, 3 unread gives
     * three.
     */
    fun onLongClickImItem(itemData: Map<String, Any>) {
        //删除 置顶 忽略
        val name = MainMessagePresenter.MessageDataUtil.getTitle(itemData)
        val enable = MainMessagePresenter.MessageDataUtil.isTop(itemData)
        val unReadCount: Int = MainMessagePresenter.MessageDataUtil.getUnreadCount(itemData)
        val context = AppContext.getApplication()
        val options: Array<String>
        options = if (unReadCount == 0) {
            arrayOf(
                context.getString(R.string.msg_remove),
                if (enable) context.getString(R.string.msg_cancel_top) else context.getString(R.string.msg_top)
            )
        } else {
            arrayOf(
                context.getString(R.string.msg_remove),
                if (enable) context.getString(R.string.msg_cancel_top) else context.getString(R.string.msg_top),
                context.getString(R.string.msg_ingnore)
            )
        }
        // Labels come from the application context, while the dialog itself is shown on control's
        // context.
        DialogUtil.showListDialog(control?.context, name, true, options, DialogInterface.OnClickListener { dialog, position ->
            dialog.dismiss()
            when (position) {
                0 -> deleteMessage(true, itemData)
                1 -> setTopOrNotMessage(true, itemData)
                2 -> ignoreIm(itemData)
            }
        })
    }

    /**
     * Opens the chat page through the router with the chat id as sequenceid. Only for user type 1
     * does it also load that user's detail, so RecentContactCallback can add it to recent
     * contacts. Other types only open the chat.
     */
    fun onClickImItem(itemData: Map<String, Any>) {
        //打开IM 进入聊天界面
        val userType: Int = MainMessagePresenter.MessageDataUtil.getUserType(itemData)
        val param: HashMap<String, String> = HashMap(4)
        param["method"] = "goChatting"
        val bizId = MainMessagePresenter.MessageDataUtil.getChatId(itemData)
        param["sequenceid"] = bizId
        param["name"] = MainMessagePresenter.MessageDataUtil.getTitle(itemData)
        param["usertype"] = userType.toString() + ""
        Router.getInstance().routeAction(control?.context, UserSessionManager.getInstance().userId, "provider", "openNewPage", param, null)
        //userType 为 1 时获取用户详情并加入最近联系人
        when (userType) {
            1 -> {
                // The detail load is asynchronous. The callback keeps both the model and this
                // presenter so it can later read the loaded info and the page context.
                val detailModel = ContactDetailModel(control?.context?.applicationContext, "", bizId, false)
                detailModel.loadUserDetail(RecentContactCallback(detailModel, this))
            }
        }
    }

    /**
     * Opens the history list for one tip category. The display mode comes from ConfigStore and
     * falls back to the R.string.message_show resource when it is unset or empty. Both display
     * paths receive typeid and typename.
     */
    fun onClickTipItem(itemData: Map<String, Any>) {
        //打开分类下历史消息列表
        val typeId: String = MainMessagePresenter.MessageDataUtil.getTypeId(itemData)
        val typeName: String = MainMessagePresenter.MessageDataUtil.getTitle(itemData)
        //历史消息显示方式设置
        var messageShowType = ConfigStore.getString(AppSettingKeys.MESSAGE_SHOW)
        if (messageShowType.isNullOrEmpty()) {
            messageShowType = AppContext.getApplication().getString(R.string.message_show)
        }
        // The mode is tested as a substring of "0"; a mode of "0" picks the in-app fragment host,
        // and anything else picks the routed activity.
        if ("0".contains(messageShowType)) {
            //内部显示
            val bundle = Bundle()
            bundle.putString("typeid", typeId)
            bundle.putString("typename", typeName)
            FrmFragmentActivity.go(control?.context, MessageHistoryFragment::class.java, bundle)
        } else {
            //原生显示
            PageRouter.getsInstance().build("/activity/messagehistory")
                .withString("typeid", typeId)
                .withString("typename", typeName)
                .navigation(control?.context)
        }
    }

    /**
     * Long-press menu for a tip category. Unlike the IM menu it always has three entries, and
     * position 2 toggles notifications instead of ignoring. The third label reflects the current
     * notification state.
     */
    fun onLongClickTipItem(itemData: Map<String, Any>) {
        //删除 置顶 通知开启或关闭
        val name = MainMessagePresenter.MessageDataUtil.getTitle(itemData)
        val enable: Boolean = MainMessagePresenter.MessageDataUtil.isTop(itemData)
        val notify: Boolean = MainMessagePresenter.MessageDataUtil.isNotificationOpen(itemData)
        val context = AppContext.getApplication()
        val options: Array<String> = arrayOf(
            context.getString(R.string.msg_remove),
            if (enable) context.getString(R.string.msg_cancel_top) else context.getString(R.string.msg_top),
            if (notify) context.getString(R.string.msg_notification_close) else context.getString(R.string.msg_notification_open))
        DialogUtil.showListDialog(control?.context, name, true, options, DialogInterface.OnClickListener { dialog, position ->
            dialog.dismiss()
            when (position) {
                0 -> deleteMessage(false, itemData)
                1 -> setTopOrNotMessage(false, itemData)
                2 -> setEnable(itemData)
            }
        })
    }

    /**
     * Reacts to bus events by type code: 4098 refreshes tips and PC status, 4102 refreshes tips
     * only, 4099 picks a refresh by push topic, and 8193 reloads IM. Any other type is ignored.
     */
    override fun dealReceivedMessage(event: EventMessage) {
        val type = event.type
        when (type) {
            4098 -> {
                updateTipMsg()
                getPCStatus()
            }
            4102 -> {
                updateTipMsg()
            }
            4099 -> {
                //根据推送主题刷新对应的消息
                val eventBody = event.data ?: return
                val topic = eventBody.get("topic").toString()
                // Topics with the common-message prefix refresh tips and the IM client topic
                // refreshes IM; any other topic is dropped.
                if (topic.startsWith("topic-common-message-")) {
                    updateTipMsg()
                } else if ("EpointMsgClientTopic" == topic) {
                    updateIMMsg()
                }
            }
            8193 -> {
                val t = event.data
                // With no data and a live view, the cached IM list is cleared before reloading
                // from local storage, so stale items do not survive. With data, or once the view
                // is gone, it goes through updateIMMsg, which reads the same local source without
                // clearing.
                if (t == null && view != null) {
                    val collection = model.imMessages
                    collection?.clear()
                    val msgObservable = model.localIMMsg
                    onRefreshListData(msgObservable, true, true)
                } else {
                    updateIMMsg()
                }
            }
        }
    }

    /**
     * The model is always a new MessageModelImpl; only control and view come from the caller.
     */
    constructor(control: PageControl?, view: IMainMessage.IView?) {
        this.control = control
        this.view = view
        model = MessageModelImpl()
        disposables = CompositeDisposable()
        mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)
    }

    /**
     * Registers for push through at most one provider: the first permission check that passes
     * wins, and with neither permission nothing is registered.
     */
    override fun start() {
        if (mCommonInfoProvider.hasPermission("epointpush")) {
            val params = HashMap<String, String>()
            params["method"] = "registerPush"
            Router.getInstance().routePathWithParams(control?.context, "epointpush.provider.operation", params, null)
        } else if (mCommonInfoProvider.hasPermission("push")) {
            val params = HashMap<String, String>()
            params["method"] = "registerXG"
            Router.getInstance().routePathWithParams(control?.context, "push.provider.operation", params, null)
        }
    }

    /**
     * Routes by whether the item is an IM conversation or a tip category.
     */
    override fun onClickMessageItem(itemData: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isIm(itemData)) {
            onClickImItem(itemData)
        } else {
            onClickTipItem(itemData)
        }
    }

    override fun onLongClickMessageItem(itemData: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isIm(itemData)) {
            onLongClickImItem(itemData)
        } else {
            onLongClickTipItem(itemData)
        }
    }

    /**
     * 主要执行 刷新list数据 数据和置顶缓存
     * 数据操作放在model
     * 获取到最新数据后 需要update 置顶和列表数据
     */
    fun onRefreshListData(upstreamSource: Observable<MutableList<Map<String, Any>?>>, allMsgTip: Boolean, hasTopList: Boolean) {
        // The order of steps matters: sort on io, show the sorted list on main, build the pinned
        // list on io, then apply it and end loading on main. For IM refreshes allMsgTip is true
        // and the cached notice items are merged in. For tip refreshes the cached IM items are
        // merged instead, so the pinned list spans both kinds.
        upstreamSource.subscribeOn(Schedulers.io())
            .map {
                //消息list数据排序
                sortList(it)
                // sortList sorts in place, so the same list instance is passed on.
                return@map it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view?.updateMessageList(it, allMsgTip) } //刷新消息列表
            .observeOn(Schedulers.io())
            .map {
                // When hasTopList is false an empty list is emitted and the subscriber skips
                // setTopList.
                val topListData = ArrayList<Map<String, Any>?>()
                if (hasTopList) {//有需要刷新置顶列表数据操作
                    //获取所有数据
                    val allList = ArrayList<Map<String, Any>?>(it)
                    val otherItems = if (allMsgTip) model.noticeMessages else model.imMessages
                    if (otherItems != null && !otherItems.isEmpty()) {
                        allList.addAll(otherItems)
                    }
                    //获取置顶数据
                    sortList(allList)
                    for (item in allList) {
                        if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
                            topListData.add(item)
                        }
                    }
                }
                return@map topListData
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (hasTopList) {//刷新置顶列表
                    view?.setTopList(it)
                }
                // Success and error both hide loading and finish the pull-to-refresh; errors are
                // only printed.
                control?.hideLoading()
                view?.finishRefresh()
            }, {
                it.printStackTrace()
                control?.hideLoading()
                view?.finishRefresh()
            }).let(disposables::add)
    }

    /**
     * Swipe-menu actions use an order different from the long-press dialogs. Position 0 ignores an
     * IM item or toggles a tip's notifications, 1 toggles pinning, and 2 deletes.
     */
    override fun onClickMenu(itemData: MutableMap<String, Any>, position: Int) {
        val isIm: Boolean = MainMessagePresenter.MessageDataUtil.isIm(itemData)
        when (position) {
            0 -> {//忽略 最近联系人(IM) / 通知开启
                if (isIm) {
                    ignoreIm(itemData)
                } else {
                    setEnable(itemData)
                }
            }
            1 -> {//置顶 / 取消置顶
                setTopOrNotMessage(isIm, itemData)
            }
            2 -> {//删除
                deleteMessage(isIm, itemData)
            }
        }
    }

    /**
     * 忽略消息
     * 仅针对最近联系人
     */
    fun ignoreIm(itemData: Map<String, Any>) {
        // Loading is shown before the request and hidden in both callbacks. On success the row and
        // its pinned entry are updated in place rather than reloaded.
        control?.showLoading()
        model.ignoreIm(itemData, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // Skipped once onDestroy has cleared view or control.
                if (view != null && control != null) {
                    control?.hideLoading()//关闭弹窗
                    view?.updateMessage(itemData)
                    view?.updateTopItem(itemData)
                }
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                if (control != null) {
                    control?.hideLoading()
                    control?.showError(msg)
                }
            }
        })
    }

    /**
     * Both update methods reload from local storage and always rebuild the pinned list. They
     * differ only in source and in the allMsgTip flag.
     */
    override fun updateIMMsg() {
        val msgObservable: Observable<MutableList<Map<String, Any>?>> = model.localIMMsg
        onRefreshListData(msgObservable, true, true)
    }

    override fun updateTipMsg() {
        val msgObservable: Observable<MutableList<Map<String, Any>?>> = model.localTipMsg
        onRefreshListData(msgObservable, false, true)
    }

    /**
     * On success the whole list is redrawn; what refreshAll changes is left to the model.
     */
    override fun updateHeadPhoto(refreshAll: Boolean) {
        model.updateHeadPhoto(refreshAll, object : ResponseCallback<Any?> {
            override fun onResponse(response: Any?) {
                view?.refreshAll()
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                control?.showError(msg)
            }
        })
    }

    /**
     * Failures are ignored; the view is updated only when a response arrives.
     */
    override fun getPCStatus() {
        model.getPcStatus(control?.context, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                view?.updateImData(response)
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {

            }
        })
    }

    /**
     * Success reloads the IM part of the view and failure pauses it.
     */
    override fun loginIM() {
        model.loginIm(control?.context, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                view?.reloadIm()
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                view?.pauseIm()
            }
        })
    }

    /**
     * Runs only when one of the two IM auth flags is set. A state of "0" resumes IM in the view,
     * and any other state reloads IM messages and PC status. A response without state, or a
     * failure, does nothing.
     */
    override fun validateIm() {
        if (UserSessionManager.getInstance().isCCIMAuth || UserSessionManager.getInstance().isRongYAuth) {
            model.validateIm(control?.context, object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    if (response != null && null != response.get("state")) {
                        if ("0" == response.get("state").asString) {
                            view?.resumeIm()
                        } else {
                            updateIMMsg()
                            getPCStatus()
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?, response: JsonObject?) {

                }
            })
        }
    }

    override fun updateAppQuickStart() {

    }

    /**
     * Clearing view and control makes late callbacks do nothing, and disposing cancels pending
     * refreshes.
     */
    override fun onDestroy() {
        if (view != null) {
            view = null
        }
        disposables.dispose()
        if (control != null) {
            control = null
        }
    }

    override fun onImAuthChange() {

    }

    /**
     * Badge total: unread counts summed over items whose notifications are on, IM and notices
     * alike. Example: notifications-on IM items with 2 and 3 unread plus a muted notice with 5
     * give 5.
     */
    override val tips: Int
        get() = imTips + noticeTips
    /**
     * A null cached list counts as 0; noticeTips below works the same way on the notice list.
     */
    val imTips: Int
        get() {
            var result = 0
            val data = model.imMessages
            if (data != null) {
                for (item in data) {
                    if (MainMessagePresenter.MessageDataUtil.isNotificationOpen(item)) {
                        result += MainMessagePresenter.MessageDataUtil.getUnreadCount(item)
                    }
                }
            }
            return result
        }
    val noticeTips: Int
        get() {
            var result = 0
            val data = model.noticeMessages
            if (data != null) {
                for (item in data) {
                    if (MainMessagePresenter.MessageDataUtil.isNotificationOpen(item)) {
                        result += MainMessagePresenter.MessageDataUtil.getUnreadCount(item)
                    }
                }
            }
            return result
        }

    /**
     * 按时间倒序排序
     * @param list
     */
    fun sortList(list: List<Map<String, Any?>?>) {
        // Sorts in place by comparing the time strings, newest first. The order is correct only if
        // the strings sort the same way as the times they hold.
        Collections.sort(list) { o1, o2 ->
            val time1 = MainMessagePresenter.MessageDataUtil.getTimeStr(o1, false)
            val time2 = MainMessagePresenter.MessageDataUtil.getTimeStr(o2, false)
            time2.compareTo(time1)
        }
    }

    override fun getTypePair(messageType: Int): android.util.Pair<Int, String> {
        return model.getTypePair(messageType)
    }

    /**
     * 置顶 取消置顶
     */
    fun setTopOrNotMessage(isIm: Boolean, itemData: Map<String, Any?>) {
        // isIm picks the IM or tip endpoint. itemData is read again in the callback, after the
        // model call, to tell the view whether the item is now pinned.
        control?.showLoading()
        val callback: ResponseCallback<JsonObject?> = object : ResponseCallback<JsonObject?> {
            override fun onResponse(response: JsonObject?) {
                control?.hideLoading()
                view?.updateMessage(itemData)
                val enable: Boolean = MainMessagePresenter.MessageDataUtil.isTop(itemData)
                view?.updateTopItems(itemData, enable)
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                control?.hideLoading()
                control?.showError(msg)
            }
        }
        if (isIm) {
            model.setTopIm(itemData, callback)
        } else {
            model.setTopTip(itemData, callback)
        }
    }

    /**
     * 删除消息
     */
    fun deleteMessage(isIm: Boolean, itemData: Map<String, Any>) {
        // On success the whole IM or tip list is reloaded rather than the single row removed.
        val callback = object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                if (isIm) updateIMMsg() else updateTipMsg()
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                control?.hideLoading()
                control?.showError(msg)
            }
        }
        if (isIm) {
            model.deleteIm(itemData, callback)
        } else {
            model.deleteTip(itemData, callback)
        }
    }

    /**
     * 切换消息通知开关
     */
    fun setEnable(itemData: Map<String, Any?>) {
        // On success only the row is updated; the pinned list is not touched.
        control?.showLoading()
        model.setEnable(itemData, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                control?.hideLoading()
                view?.updateMessage(itemData)
            }

            override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
                control?.hideLoading()
                control?.showError(msg)
            }
        })
    }
}
