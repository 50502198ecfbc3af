/*
 * Presents the message list of an IM screen and drives login to the messaging service for that
 * screen, with every data call delegated to a MessageManager repository. The mode chooses which
 * page is loaded first, which repository stream a reload or event pulls from, whether results are
 * re-sorted newest first, and whether login and event handling run at all. Each list result,
 * whether from an Rx stream or a ResponseCallback, is pushed to the view with onMessagesLoaded and
 * then onRefresh; a failure only calls onRefresh. Rx subscriptions gather in one
 * CompositeDisposable until clearDisposables is called. Login goes through loginIM and the nested
 * LoginCallback, which resets needsLogin and loginSource and starts the login-state and
 * local-message loads.
 */
package app.im.presenter

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import app.util.CallbackHolder
import app.ui.util.UserSessionManager
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import app.base.ConfigStore
import app.service.ServiceLocator
import lib.mobile.ui.page.control.PageControl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * 消息列表表示层
 */
open class IMMessagePresenter(val mode: Int = 0,
                              pageControl: PageControl? = null,
                              val view: BaseMessageFragment? = null,
                              private var loginSource: Int = view!!.activity!!.intent!!.getIntExtra(
                                      "fromlogin",
                                      0
                              )
) {

    /**
     * Holds every subscription made by subscribeUpstream so that clearDisposables can cancel them
     * together; once disposed, RxJava disposes anything added later straight away, so no stream
     * started after that call reaches the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * 原始数据仓库
     */
    internal val repository = MessageManager()

    /**
     * Shared by every presenter in the process, so the event 3280 force-refresh in handleEvent
     * fires only for the first instance that receives it.
     */
    companion object {
        //是否已经初始化
        private var sessionInitialized = false

        //比较原则
        private fun compareByMsgDateTime(
                x: BaseMessageBean,
                y: BaseMessageBean
        ): Int {
            // Arguments are swapped so newer items come first: for x at time 5 and y at time 9 the
            // result is positive, which places x after y.
            return y.msgDateTime.compareTo(x.msgDateTime)
        }
    }

    /**
     * emsgType 0 goes to setMessageTopByType and 1 goes to setMessageTop; any other type is
     * ignored, and the view is not told.
     */
    internal open fun dispatchMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            loadByTopic(message)
        } else if (message.emsgType == 1) {
            loadByGroup(message)
        }
    }

    private fun sortMessages(list: List<BaseMessageBean>) {
        // Sorts the list in place with a stable sort, so messages with equal msgDateTime keep the
        // order the repository gave them.
        Collections.sort(
                list
        ) { x, y -> compareByMsgDateTime(x, y) }
    }

    /**
     * Mode 0 loads page 0 plus the last messages with no login; mode 1 loads page 1 and logs in;
     * any other mode loads page -1, the last messages, and logs in. The streams are separate
     * subscriptions, so their results can reach the view in either order.
     */
    open fun refresh() {
        loadInitialPage()
        if (mode != 1) {
            subscribeUpstream(repository.loadLastMessagesRx())
        }
        if (this.mode != 0) {
            // Cleared here so that autoLoginIfNeeded does not start a second login; LoginCallback
            // sets it back to true when this login ends, whether it succeeds or fails.
            needsLogin = false
            loginIM(loginSource == 1)
        }

    }

    /**
     * Same mode split as loadInitialPage, but it picks between the last-message, local-message and
     * sync streams instead of a page index.
     */
    internal open fun reloadByMode() {
        when (this.mode) {
            0 -> subscribeUpstream(
                    repository.loadLastMessagesRx()
            )
            1 -> subscribeUpstream(
                    repository.loadLocalMessagesRx()
            )
            else -> subscribeUpstream(repository.syncMessagesRx())
        }
    }

    /**
     * Both this method and loadNext hand the result list to the view; on failure the list stays as
     * it was and only the refresh indicator is ended.
     */
    private fun loadPrevious(message: BaseMessageBean) {
        repository.deleteMessageByType(
                message,
                object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                        view?.onMessagesLoaded(rt)
                        view?.onRefresh()
                    }

                    override fun onFailure(
                            code: Int,
                            errorText: String?,
                            result: JsonObject?
                    ) {

                        view?.onRefresh()
                    }
                })
    }

    private fun loadNext(message: BaseMessageBean) {
        repository.deleteRecentMessage(
                message,
                object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                        view?.onMessagesLoaded(rt)
                        view?.onRefresh()
                    }

                    override fun onFailure(
                            code: Int,
                            errorText: String?,
                            result: JsonObject?
                    ) {
                        view?.onRefresh()
                    }

                })
    }

    /**
     * emsgType 0 calls deleteMessageByType and 1 calls deleteRecentMessage; any other type does
     * nothing.
     */
    open fun handleSync(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            loadPrevious(message)
        } else if (message.emsgType == 1) {
            loadNext(message)
        }
    }

    /**
     * The three page loaders differ only in the index passed to observeMessagesByType: -1, 0 or 1.
     */
    internal fun loadPagePrev() {
        subscribeUpstream(repository.observeMessagesByType(-1))
    }


    internal fun loadPageCurrent() {
        subscribeUpstream(repository.observeMessagesByType(0))
    }

    internal fun loadPageNext() {
        subscribeUpstream(repository.observeMessagesByType(1))
    }

    /**
     * Mode 0 maps to index 0 and mode 1 to index 1; every other mode, 3 included, maps to -1.
     */
    open fun loadInitialPage() {
        when (this.mode) {
            0 -> loadPageCurrent()
            1 -> loadPageNext()
            else -> loadPagePrev()
        }
    }

    /**
     * Fetches the state of the desktop login and passes it to onDeviceState in the same order as
     * event 3001; a null result or a failure leaves the view unchanged.
     */
    internal open fun subscribeLoginState() {
        repository.loadPcLoginState(object : ResponseCallback<JsonObject> {
            override fun onResponse(rt: JsonObject?) {
                if (rt != null) {
                    // All three keys are read with asString, so the result must carry them as
                    // string-convertible values.
                    val state = rt.get("state").asString
                    val deskdev = rt.get("devicestring").asString
                    val mutmobilenoti = rt.get("mutmobilenoti").asString
                    view?.onDeviceState(state, deskdev, mutmobilenoti)
                }
            }

            override fun onFailure(
                    code: Int,
                    errorText: String?,
                    result: JsonObject?
            ) {
            }
        })
    }

    /**
     * Only emsgType 1 messages are passed to ignoreMessage; for any other type the call is a
     * no-op.
     */
    internal open fun handleNotify(message: BaseMessageBean) {
        if (message.emsgType == 1) {
            repository.ignoreMessage(message, object :
                    ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                    view?.onMessagesLoaded(rt)
                    view?.onRefresh()
                }

                override fun onFailure(
                        code: Int,
                        errorText: String?,
                        result: JsonObject?
                ) {
                    view?.onRefresh()
                }

            })
        }
    }

    internal open fun loginDefault() {
        //自动登录设置

        loginIM(true)
    }

    /**
     * The view gets onError code 0 before the request is sent; LoginCallback later sends 1 on
     * success or 2 on failure, so the view sees a before-and-after pair for each login.
     */
    fun loginIM(isUserLoginId: Boolean) {
        CallbackHolder.callback?.invoke(
                "IM",
                "调用了loginIM函数，参数isUserLoginId值为$isUserLoginId"
        )
        view?.onError(0, "")
        repository.loginMessageService(isUserLoginId, LoginCallback("IM", this))
    }


    /**
     * After this call the presenter can still fire ResponseCallback requests, but any list it
     * subscribes to afterwards never reaches the view.
     */
    internal fun clearDisposables() {
        disposables.dispose()
    }

    /**
     * 消息分发
     */
    internal fun handleEvent(event: EventMessage) {
        // Codes 3001 to 3005 and 8193 are handled only outside mode 0; the when below runs for
        // every mode, after this block.
        if (mode != 0) {
            when (event.code) {
                3001 -> {
                    // Kotlin's toString on a null map value gives the text "null", so a missing
                    // key reaches the view as that string, not as null.
                    val state = event.data["state"].toString()
                    val deviceSting =
                            event.data["devicestring"].toString()
                    val mutmobilenoti =
                            event.data["mutmobilenoti"].toString()
                    view?.onDeviceState(state, deviceSting, mutmobilenoti)
                }
                3002 -> {
                    subscribeLoginState()
                    // With no messages in the repository, the local stream is subscribed and its
                    // result goes to the view; otherwise loadLastMessagesLocal runs with a null
                    // callback, and this presenter delivers nothing from it.
                    if (repository.getMessages().isNullOrEmpty()) {
                        subscribeUpstream(repository.loadLocalMessagesRx())
                    } else {
                        repository.loadLastMessagesLocal(null)
                    }
                }
                3003 -> {
                    view?.onError(
                            2,
                            ""
                    )
                }
                3004 -> {
                    view?.onError(
                            4,
                            ""
                    )
                }
                3005 -> {
                    if (UserSessionManager.getInstance().isCCIMAuth) {
                        // Trimming is disabled only when result is exactly "1"; a missing result
                        // becomes "null", which enables it.
                        repository.setTrimEnabled(
                                !"${event.data["result"]}".equals("1")
                        )
                    } else if (UserSessionManager
                                    .getInstance().isRongYAuth
                    ) {

                    }
                }
                // Pushes the repository's current list without reloading it.
                8193 -> view?.onMessagesLoaded(repository.getMessages())
            }
        }
        when (event.code) {
            4099 -> {
                if (event.data != null) {
                    // A missing topic becomes "null", which matches neither branch.
                    val topic = "${event.data["topic"]}"
                    if (topic.startsWith("topic-common-message-")) {
                        if (this.mode != 1) {
                            subscribeUpstream(
                                    repository.loadLastMessagesRx()
                            )
                        }
                    } else if ("EpointMsgClientTopic" == topic &&
                            mode != 0
                    ) {
                        // The fixed client topic reloads local messages only outside mode 0, while
                        // common-message topics reload the last messages only outside mode 1.
                        subscribeUpstream(
                                repository.loadLocalMessagesRx()
                        )
                    }
                }
            }
            3280 -> {
                // The static flag is set before the call, so later 3280 events in any instance do
                // nothing.
                if (!sessionInitialized) {
                    sessionInitialized = true
                    repository.setForceRefresh(true)
                }
            }
        }
    }


    /**
     * 订阅上流
     */
    private fun subscribeUpstream(upstreamSource: Observable<ArrayList<BaseMessageBean>?>) {
        // Without subscribeOn, the upstream work runs on the thread that subscribes unless the
        // repository's Observable picks its own scheduler; the first observeOn moves only the sort
        // onto the io scheduler, and the second brings the result back to the main thread for the
        // view.
        val tt1 = upstreamSource
                .observeOn(Schedulers.io())
                // 全部消息模式下按时间倒序排列
                .map { list ->
                    if (mode == 3 || mode == 0) {
                        // Modes 0 and 3 re-sort newest first; modes 1 and 2 keep the order the
                        // upstream emitted.
                        list?.let { sortMessages(it) }
                    }
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                       // onRefresh follows every outcome, success or error, so the view's refresh
                       // state always ends.
                       view?.onMessagesLoaded(it)
                       view?.onRefresh()
                   },
                   { error ->
                       view?.onRefresh()
                       error.printStackTrace()
                   })
        // Kept so that clearDisposables can cancel this subscription if it is still running.
        disposables.add(
                tt1
        )
    }

    /**
     * Starts true; refresh clears it outside mode 0, and both LoginCallback outcomes set it again.
     */
    private var needsLogin = true

    /**
     * Logs in with isUserLoginId false only when the mode is not 0, no refresh-started login is
     * waiting, and the common info provider reports biometrics enabled.
     */
    internal fun autoLoginIfNeeded() {
        if (this.mode != 0) {
            if (needsLogin) {
                if (ServiceLocator.getService(
                                ICommonInfoProvider::class.java
                        ).isBiometricEnabled
                ) {
                    loginIM(false)
                }
            }
        }
    }

    /**
     * Calls setMessageNoDisturb and sends the result to the view the same way as the other
     * per-message actions.
     */
    private fun loadLatest(message: BaseMessageBean) {
        repository.setMessageNoDisturb(
                message,
                object :
                        ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                        view?.onMessagesLoaded(rt)
                        view?.onRefresh()
                    }

                    override fun onFailure(
                            code: Int,
                            errorText: String?,
                            result: JsonObject?
                    ) {
                        view?.onRefresh()
                    }

                })
    }

    /**
     * Public path to setMessageTopByType, which dispatchMessage also uses for emsgType 0.
     */
    fun loadByTopic(message: BaseMessageBean) {
        repository.setMessageTopByType(
                message,
                object :
                        ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                        view?.onMessagesLoaded(rt)
                        view?.onRefresh()
                    }

                    override fun onFailure(
                            code: Int,
                            errorText: String?,
                            result: JsonObject?
                    ) {
                        view?.onRefresh()
                    }

                })
    }

    /**
     * Used with refresh: a value of 1 makes refresh call loginIM(true), and a successful login
     * resets it to 0.
     */
    internal fun setLoginSource(source: Int) {
        loginSource = source
    }

    /**
     * Reached from dispatchMessage for emsgType 1 and calls setMessageTop.
     */
    private fun loadByGroup(message: BaseMessageBean) {
        repository.setMessageTop(message,
                                 object :
                                         ResponseCallback<ArrayList<BaseMessageBean>> {
                                     override fun onResponse(rt: ArrayList<BaseMessageBean>?) {
                                         view?.onMessagesLoaded(rt)
                                         view?.onRefresh()

                                     }

                                     override fun onFailure(
                                             code: Int,
                                             errorText: String?,
                                             result: JsonObject?
                                     ) {
                                         view?.onRefresh()
                                     }

                                 })
    }

    internal fun setNeedsLogin(needsLogin: Boolean) {
        this.needsLogin = needsLogin
    }

    /**
     * Only emsgType 0 messages go on to setMessageNoDisturb; others are ignored.
     */
    internal open fun onMessageSynced(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            loadLatest(message)
        }
    }

    /**
     * 登录回调
     */
    internal class LoginCallback(
            private val tag: String,
            private val presenter: IMMessagePresenter
    ) :
            ResponseCallback<JsonObject> {
        /**
         * The presenter reference is strong, so the presenter and its view stay reachable until
         * the repository drops this callback.
         */
        override fun onResponse(result: JsonObject?) {
            CallbackHolder.callback?.invoke(
                    tag,
                    "即使通讯登录成功，参数${result.toString()}"
            )
            // A later refresh therefore calls loginIM(false), because loginSource is now 0.
            presenter.setNeedsLogin(true)
            presenter.setLoginSource(0)
            presenter.view?.onError(1, "")
            // Under the isRongYAuth session this skips both the login-state fetch and the local
            // message load.
            if (!UserSessionManager.getInstance().isRongYAuth)  {
                presenter.subscribeLoginState()
                presenter.subscribeUpstream(
                        presenter.repository.loadLocalMessagesRx()
                )
            }

            // The key is "IM_" followed by the current user's loginid, for example "IM_alice", and
            // the stored value is "1".
            ConfigStore.putString(
                    "IM_${ServiceLocator.getService(ICommonInfoProvider::class.java)
                            .userInfo.optString("loginid")}",
                    "1"
            )
        }

        /**
         * 失败回调
         */
        override fun onFailure(
                code: Int,
                errorText: String?,
                result: JsonObject?
        ) {
            CallbackHolder.callback?.invoke(
                    tag,
                    "即使通讯登录失败，errorText: $errorText , code: $code"
            )
            presenter.setNeedsLogin(true)
            // Code and text are joined with one space: code 500 and text "timeout" give "500
            // timeout", and a null errorText gives "500 null".
            presenter.view?.onError(
                    2,
                    "$code $errorText"
            )
        }
    }
}
