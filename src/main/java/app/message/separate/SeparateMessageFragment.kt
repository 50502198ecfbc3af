package app.message.separate

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.DragView
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.project.view.BztMainActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.google.gson.JsonObject
import lib.core.app.factory.AdapterRegistry
import app.ui.util.AppSettingKeys
import app.ui.util.UserSessionManager
import com.mobile.app.databinding.TopBarBinding
import app.contact.MessageHistoryFragment
import app.login.impl.ContactDetailModel
import app.message.MessageBaseFragment
import app.message.tab.im.MessageImFragment
import app.notice.refactor.RefactorMsgNoticeFragment
import com.mobile.app.ui.util.toPixelsInt
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import app.base.AppContext
import app.base.ConfigStore
import app.base.util.NumberUtils
import app.base.util.DensityUtil
import app.router.Router
import app.service.ServiceLocator
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

@Route(path = "/fragment/separateMessage")
open class SeparateMessageFragment : MessageBaseFragment() {
    private var topPopup: QMUIPopup? = null
    var topAdapter: RefactorMessageTopAdapter? = null
    var circleAdapter: RefactorMessageTopAdapter? = null
    lateinit var dragView: DragView
    lateinit var showCircle: Array<String?>
    private var refreshTimer: Disposable? = null

    override fun buildTabs(): List<TabsBean> {
        val tabs = mutableListOf<TabsBean>()
        // The IM tab appears only with IM auth and the pin tab only when enabled, so tab positions
        // vary; the notice tab is always present.
        if (UserSessionManager.getInstance().isIMAuth) {
            val im = TabsBean().apply {
                type = "0"
                name = getString(R.string.msg_im_title)
                tabguid = name
                android = "/fragment/refactor_msg_im"
            }
            tabs.add(im)
        }
        val notice = TabsBean().apply {
            type = "0"
            name = getString(R.string.msg_notic_title)
            tabguid = name
            android = "/fragment/refactor_msg_notice"
        }
        tabs.add(notice)
        if (UserSessionManager.getInstance().enablePin()) {
            val pin = TabsBean().apply {
                type = "0"
                name = getString(R.string.msg_pin_title)
                tabguid = name
                android = "/fragment/pinmessage"
            }
            tabs.add(pin)
        }
        // Resized on every tab rebuild, one slot per tab in build order, so updateTabTips can
        // index it by tab position. Slots stay null until a count arrives.
        showCircle = arrayOfNulls(tabs.size)
        return tabs
    }

    open fun buildTopContainer() {
        // A view can have only one parent, so noticeView must leave root before it is re-added
        // below the top grid; addView would throw otherwise.
        binding.root.removeView(binding.noticeView)
        binding.root.addView(FrameLayout(context!!).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(RecyclerView(context).apply {
                    id = R.id.message_top_scale_container
                    clipToPadding = false
                    clipChildren = false
                    overScrollMode = View.OVER_SCROLL_NEVER
                    setPadding(
                        24.5f.toPixelsInt(),
                        16.5f.toPixelsInt(),
                        24.5f.toPixelsInt(),
                        0
                    )
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                    // Mode 0 is the inline grid. onClickItem treats mode 1 as the overlay, so a
                    // fold item here opens the overlay.
                    adapter = (AdapterRegistry.create("RefactorMessageTopAdapter", context, 0) as RefactorMessageTopAdapter).apply {
                        showTips = true
                        hideBlocked = true
                        topAdapter = this
                        setItemClickListener(::onClickItem)
                    }
                    // topAdapter was assigned inside the apply above, so its span count is
                    // available here; 1 is only a fallback.
                    layoutManager = GridLayoutManager(context, topAdapter?.spanCount ?: 1)
                }, ViewGroup.LayoutParams(-1, -2))
                addView(binding.noticeView, ViewGroup.LayoutParams(-1, -2))
            }, ViewGroup.LayoutParams(-1, -2))
            // Added last so it draws over the list and grid at full size. It must already exist,
            // which is why initViews creates it before calling buildTopContainer.
            addView(dragView, ViewGroup.LayoutParams(-1, -1))
        }, ViewGroup.LayoutParams(-1, -1))
    }

    open fun initViews() {
        initPopup()
        binding.searchButton.setImageResource(R.drawable.msg_btn_search)
        binding.moreButton.setImageResource(R.drawable.msg_btn_more)
        binding.searchButton.setOnClickListener { onSearchClick(it) }
        binding.moreButton.setOnClickListener { onMoreClick(it) }
        // Mode 1 marks the overlay list; a fold item clicked here closes the overlay.
        circleAdapter = (AdapterRegistry.create("RefactorMessageTopAdapter", context, 1) as RefactorMessageTopAdapter).apply {
            showTips = true
            hideBlocked = true
            setItemClickListener(::onClickItem)
        }
        dragView = DragView(context!!).apply {
            setBackgroundColor(Color.parseColor("#aa000000"))
            setAdapter(circleAdapter!!)
            setRvMaxHeight(QMUIDisplayHelper.getScreenHeight(activity) * 1 / 2)
            binding.root.setOnClickListener { hideDragView() }
            // The index refers to circleAdapter.messages. Plain messages go to the IM child and
            // others to the notice child.
            triggerEvent = {
                val messageBean = circleAdapter!!.messages[it] as BaseMessageBean
                dispatchMessage(MessageIconProvider.isPlainMessage(messageBean), messageBean)
            }
        }
        // The overlay starts hidden with the bottom bar shown.
        hideDragView()
        buildTopContainer()
    }

    /**
     * Only the first matching child fragment handles the message. If none is attached, nothing
     * happens.
     */
    open fun dispatchMessage(isIM: Boolean, messageBean: BaseMessageBean) {
        childFragmentManager.fragments.forEach {
            if (isIM && it is MessageImFragment) {
                it.openMessageDetail(messageBean)
                return
            }
            if (!isIM && it is RefactorMsgNoticeFragment) {
                it.openMessageDetail(messageBean)
                return
            }
        }
    }

    open fun openChatting(message: BaseMessageBean) {
        val map = mapOf(
            "method" to "goChatting",
            "sequenceid" to message.msgId,
            "name" to message.msgTitle,
            "usertype" to message.msgType
        )
        Router.getInstance().routeAction(
            context,
            UserSessionManager.getInstance().getProviderName(),
            "provider",
            "openNewPage",
            map,
            null
        )
        // Type "1" also fetches contact details and syncs them on success. A failure is ignored,
        // and the chat page is opened either way.
        if (message.msgType == "1") {
            val m = ContactDetailModel(AppContext.getApplication(), "", message.msgId, false)
            m.fetch(object : ResponseCallback<JsonObject?> {
                override fun onResponse(result: JsonObject?) {
                    m.sync()
                }

                override fun onFailure(errorCode: Int, msg: String?, resp: JsonObject?) {
                }
            })
        }
    }

    open fun showDragView() {
        (activity as? BztMainActivity)?.binding?.llBottom?.visibility = View.GONE
        dragView.visibility = View.VISIBLE
        // Slides the content up from 100 px below to its resting place over 300 ms.
        ObjectAnimator.ofFloat(dragView.binding.content, "translationY", 100f, 0f).apply {
            duration = 300
            start()
        }
    }

    open fun hideDragView() {
        (activity as? BztMainActivity)?.binding?.llBottom?.visibility = View.VISIBLE
        dragView.visibility = View.GONE
    }

    open fun initPopup() {
        val options = TopBarBinding.inflate(layoutInflater).apply {
            root.layoutParams =
                FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(root.context, 120), ViewGroup.LayoutParams.WRAP_CONTENT)
            scanButton.setOnClickListener { onScanClick(it) }
            // Without IM auth the button is hidden; its listener is still set but cannot be
            // reached.
            if (!UserSessionManager.getInstance().isIMAuth) {
                createGroupButton.visibility = View.GONE
            }
            createGroupButton.setOnClickListener { onCreateGroupClick(it) }
            noticeSettingButton.setOnClickListener { onNoticeSettingClick(it) }
        }
        topPopup = QMUIPopup(pageControl.context, QMUIDisplayHelper.dp2px(pageControl.context, 120), ViewGroup.LayoutParams.WRAP_CONTENT)
        topPopup?.offsetYIfBottom(DensityUtil.dipToPx(-10f))
        topPopup?.view(options.root)
    }

    open fun openSearch() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    open fun openMessageDetail(message: BaseMessageBean) {
        val messageMode = ConfigStore.getString(AppSettingKeys.MESSAGE_SHOW_TYPE)
        // A stored mode takes precedence over the resource default. A value of "0" opens the
        // history inside FrmFragmentActivity; anything else uses the routed activity.
        if (if (TextUtils.isEmpty(messageMode)) "0".contains(getString(R.string.message_show)) else "0".contains(
                messageMode
            )
        ) {
            FrmFragmentActivity.go(
                context,
                MessageHistoryFragment::class.java,
                Bundle().apply {
                    putString("typeid", message.typeId)
                    putString("typename", message.typeName)
                })
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory")
                .withString("typeid", message.typeId)
                .withString("typename", message.typeName)
                .navigation(context)
        }
    }

    open fun updateTabTips(tabName: String, tips: String) {
        val position = tabData.titles.indexOf(tabName)
        // Tab names not in the title list (-1) or past the end of showCircle are dropped.
        if (position >= 0 && position < showCircle.size) {
            showCircle[position] = tips
        }
    }

    open fun updateTabCounts() {
        notifyTabTips(showCircle)
        if (activity is BztMainActivity) {
            (activity as BztMainActivity).setUnreadCount(showCircle.sumOf { NumberUtils.parseInt(it) })
        }
    }

    /**
     * Only the first notice child fragment is refreshed.
     */
    open fun refreshChildFragments() {
        childFragmentManager.fragments.forEach {
            if (it is RefactorMsgNoticeFragment) {
                it.refreshData()
                return
            }
        }
    }

    open fun onClickItem(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
        (adapter as? RefactorMessageTopAdapter)?.let {
            // A fold item toggles the overlay: it closes in overlay mode and opens from the grid.
            if (it.isFoldPosition(position)) {
                if (it.getMode() == 1) {
                    hideDragView()
                } else {
                    showDragView()
                }
            } else {
                val messageBean = it.messages[position] as BaseMessageBean
                val isPlainMessage = MessageIconProvider.isPlainMessage(messageBean)
                // Plain messages open a chat, others the message history.
                if (!isPlainMessage) {
                    openMessageDetail(messageBean)
                } else {
                    openChatting(messageBean)
                }
            }
        }
    }

    private fun onScanClick(view: View) {
        topPopup?.dismiss()
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
    }

    private fun onCreateGroupClick(v: View) {
        topPopup?.dismiss()
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
    }

    private fun onNoticeSettingClick(v: View) {
        topPopup?.dismiss()
        PageRouter.getsInstance().build("/activity/notice_setting")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation(activity)
    }

    private fun onSearchClick(view: View) {
        openSearch()
    }

    private fun onMoreClick(view: View) {
        topPopup?.dimAmount(0.3f)
        topPopup?.show(binding.moreButton)
    }

    private fun onDelayedPushRegister(integer: Int) {
        registerPush()
    }

    /**
     * Unregisters from EventBus, disposes the top adapter and drops the delayed push registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        topAdapter?.dispose()
        circleAdapter?.dispose()
        refreshTimer?.dispose()
        refreshTimer = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(msg: EventMessage) {
        when (msg.code) {
            4097 -> {
                // Only theme events aimed at this route apply. A nonzero "bartxtcolor" selects
                // dark mode, and an unparsable value counts as 0.
                if (TextUtils.equals(msg.data?.get("android").toString(), "/fragment/separateMessage")) {
                    val newColor = NumberUtils.parseInt(msg.data.get("bartxtcolor"), 0)
                    pageControl?.setStatusBarFontDark(newColor != 0)
                }
            }
            3006 -> {
                // Stores the named tab's count, then republishes every tab tip and the total.
                updateTabTips(msg.data.get("tabname").toString(), msg.data.get("num").toString())
                updateTabCounts()
            }
        }
    }

    open fun registerEventBus() {
        // EventBus throws if a subscriber registers twice, so the call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    open fun registerPush() {
        // Nothing registers unless this flag is set. The "epointpush" permission takes precedence
        // over "push"; with neither, no push is registered.
        if (ServiceLocator.getService(ICommonInfoProvider::class.java).isBiometricEnabled) {
            if (ServiceLocator.getService(ICommonInfoProvider::class.java).hasPermission("epointpush")) {
                val map = HashMap<String, String>()
                map["method"] = "registerPush"
                Router.getInstance()
                    .routePathWithParams(AppContext.getApplication(), "epointpush.provider.operation", map, null)
            } else if (ServiceLocator.getService(ICommonInfoProvider::class.java).hasPermission("push")) {
                val map = HashMap<String, String>()
                map["method"] = "registerXG"
                Router.getInstance()
                    .routePathWithParams(AppContext.getApplication(), "push.provider.operation", map, null)
            }
        }
    }

    private fun delayedPushRegister() {
        // Kept in refreshTimer so onDestroy can reach it. The handler ignores the emitted value
        // and just calls registerPush.
        refreshTimer = Observable.just(1)
            .delay(1, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDelayedPushRegister(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the overlay must exist before events arrive that update tab tips.
        initViews()
        registerEventBus()
        // Straight after login, push registers at once; otherwise it is deferred through
        // delayedPushRegister.
        if ((activity?.intent?.getIntExtra("fromlogin", 0) ?: 0) == 1) {
            registerPush()
        } else {
            delayedPushRegister()
        }
    }
}
