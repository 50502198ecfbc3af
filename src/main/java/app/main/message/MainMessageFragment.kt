/*
 * Runs a messages screen that forwards data from a MessageCenterPresenter into two child
 * fragments, an IM list and a notice list, and keeps a grid of pinned items in sync in two places:
 * inline above the notice view and inside a drop-down popup. onViewCreated binds the children,
 * builds the views, creates and starts the presenter, then registers for EventBus events. The
 * presenter calls back through the IMainMessage.IView overrides, which route each item by
 * MainMessagePresenter.MessageDataUtil.isImMessage and then recompute the badge texts. Events
 * arrive on the main thread in onReceiveMsg and are dispatched by numeric type, with unknown types
 * handed to the presenter.
 */
package app.main.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.main.message.MessageCenterPresenter
import app.home.callback.TabsView
import com.quaralia.app.impl.IMainMessage
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.google.gson.JsonObject
import app.contact.DimensionPopupWindow
import app.contact.createTopMessageView
import com.mobile.app.databinding.TopBarBinding
import lib.core.app.factory.AdapterRegistry.PresenterFactory
import app.message.MessageBaseFragment
import app.message.im.MessageFragment
import app.message.notice.MsgNoticeFragment
import app.ui.util.UserSessionManager
import app.platform.frame.event.EventMessage
import app.base.util.NumberUtils
import app.base.util.DensityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页-消息界面
 *
 */
open class MainMessageFragment : MessageBaseFragment(), IMainMessage.IView {
    /**
     * Created in initPresenter, so it is null before onViewCreated runs. Every use below is
     * null-safe except refreshQuickStart.
     */
    private var presenter: MessageCenterPresenter? = null
    /**
     * Badge texts, index 0 for IM and index 1 for notices. updateTips overwrites this same array
     * in place and passes it to setTabTips each time.
     */
    private val tipCounts = arrayOf("0", "0")
    /**
     * Span count of both pinned grids. It is also the threshold in the popup's drop handler.
     */
    private val columnCount: Int = 5
    /**
     * Filled by bindChildFragments. If no matching child exists, the calls routed through it are
     * silently dropped.
     */
    private var imFragment: MessageFragment? = null
    private var noticeFragment: MsgNoticeFragment? = null
    /**
     * Adapter of the popup grid, set only once the posted showTopPopup has run. Every pinned-list
     * change is applied to both this and secondaryTopAdapter.
     */
    private var topAdapter: MainMessageTopAdapter? = null
    /**
     * Adapter of the inline grid, set in initRecyclerView.
     */
    private var secondaryTopAdapter: MainMessageTopAdapter? = null
    private var refreshLayout: CustomRefreshLayout? = null
    /**
     * Stays null until the posted showTopPopup runs, or for good if createTopMessageView returns
     * null. Until then, tapping the inline view-type-2 cell does nothing.
     */
    private var topPopup: DimensionPopupWindow? = null
    private var moreMenuPopup: QMUIPopup? = null

    fun getPresenter(): MessageCenterPresenter? = presenter

    fun getTipCounts(): Array<String> = tipCounts

    fun getColumnCount(): Int = columnCount

    fun getTopPopup(): DimensionPopupWindow? = topPopup

    /**
     * Pull-to-refresh handler; the view argument is unused. The spinner is stopped through
     * finishRefresh when the presenter calls it, not here.
     */
    private fun refreshMessages(view: RefreshLayout) {
        presenter?.updateTipMsg()
        presenter?.updateHeadPhoto(true)
        presenter?.validateIm()
    }

    /**
     * Clicks from adapters that are not BaseMainMessageAdapter, or positions with no item, are
     * ignored.
     */
    private fun onAdapterItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        val item = (adapter as? BaseMainMessageAdapter)?.getItem(position)
        if (item != null) {
            presenter?.onClickMessageItem(item)
        }
    }

    /**
     * Builds the popup copy of the pinned grid. Here a view-type-2 cell dismisses the popup, while
     * the inline grid's type-2 cell opens it, so that cell toggles the popup.
     */
    private fun showTopPopup(fragment: MainMessageFragment) {
        val activity = fragment.activity
        val adapter = object : MainMessageTopAdapter(emptyList()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return super.onCreateViewHolder(parent, viewType).apply {
                    if (getViewTypeOf(viewType) == 2) {
                        isClickable = true
                        itemView.setOnClickListener {
                            val popup = fragment.getTopPopup()
                            popup?.dismiss()
                        }
                    }
                }
            }
        }
        // Configured like the inline grid. The adapter starts empty, so pins delivered by
        // setTopList before this runs are not copied in and only appear on the next setTopList.
        adapter.isFixed = true
        adapter.isCentered = true
        adapter.setColumnCount(fragment.getColumnCount())
        fragment.setTopAdapter(adapter)
        adapter.setItemClickListener { a, v, p -> onTopItemClick(fragment, a, v, p) }
        fragment.topPopup = createTopMessageView(activity, adapter)?.apply {
            this.animationStyle = 0
            // When a popup item is dropped, it is unpinned locally and then reported to the
            // presenter.
            this.onItemDropListener = (object : DimensionPopupWindow.OnItemDropListener {
                override fun onItemDrop(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    // Positions at or past columnCount are shifted down by one before the lookup.
                    // With 5 columns, a drop at position 7 reads item 6, while a drop at position
                    // 3 reads item 3.
                    val newPosition = viewHolder.layoutPosition.let {
                        if (it >= fragment.getColumnCount())
                            it - 1 else it
                    }
                    val item =
                    (recyclerView.adapter as? MainMessageTopAdapter)?.let {
                        // setItemTop(false) updates the adapter before the presenter hears of it.
                        // A null item skips both steps.
                        it.getItem(newPosition)?.apply { it.setItemTop(this, false) }
                    }
                    if (item != null) {
                        val presenter = fragment.getPresenter()
                        presenter?.setTopOrNotMessage(MainMessagePresenter.MessageDataUtil.isImMessage(item), item)
                    }
                }
            })
        }
    }

    /**
     * Same as onAdapterItemClick, but reaches the presenter through the passed fragment.
     */
    private fun onTopItemClick(fragment: MainMessageFragment, adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        val item = (adapter as? BaseMainMessageAdapter)?.getItem(position)
        if (item != null) {
            fragment.presenter?.onClickMessageItem(item)
        }
    }

    /**
     * Each menu entry dismisses the menu before navigating. Scan and create-group pass this
     * fragment as the navigation target; notice settings does not.
     */
    private fun onScanClick(view: View) {
        moreMenuPopup?.dismiss()
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
    }

    private fun onCreateGroupClick(view: View) {
        moreMenuPopup?.dismiss()
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
    }

    private fun onNoticeSettingClick(view: View) {
        moreMenuPopup?.dismiss()
        PageRouter.getsInstance().build("/activity/notice_setting").navigation()
    }

    private fun onSearchClick(view: View) {
        openSearch()
    }

    /**
     * Dims the background to 0.3 and anchors the menu at moreButton. It needs initMoreMenu to have
     * run first, or both calls do nothing.
     */
    private fun onMoreClick(view: View) {
        moreMenuPopup?.dimAmount(0.3f)
        moreMenuPopup?.show(binding.moreButton)
    }

    /**
     * The !! throws if the presenter was never created. This is only reached from the posted 16642
     * event, and the fragment argument is unused.
     */
    private fun refreshQuickStart(fragment: MainMessageFragment) {
        presenter!!.updateAppQuickStart()
    }

    /**
     * Null entries are dropped before handing off, and the badges are recomputed after either
     * branch.
     */
    override fun updateMessageList(datas: MutableList<Map<String, Any>?>, isImMessage: Boolean) {
        if (isImMessage) {
            imFragment.let { it?.updateMessageList(datas.filterNotNull()) }
        } else {
            noticeFragment.let { it?.setMessages(datas.filterNotNull()) }
        }
        updateTips()
    }

    override fun finishRefresh() {
        refreshLayout.let { it?.finishRefresh() }
    }

    override fun updateImData(data: JsonObject?) {
        if (data != null) {
            imFragment.let { it?.onPcStatusChanged(data) }
        }
    }

    /**
     * These three callbacks map presenter states onto IM child calls and do nothing while
     * imFragment is null.
     */
    override fun resumeIm() {
        imFragment.let { it?.loginIm() }
    }

    override fun pauseIm() {
        imFragment.let { it?.onLoginFailed() }
    }

    override fun reloadIm() {
        imFragment.let { it?.refreshPcStatus() }
    }


    /**
     * The check is needed because registration happens only in onViewCreated, which may never have
     * run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The views exist before the presenter is created, so its first callbacks find the adapters
     * and refresh layout in place. The guarded register avoids EventBus's exception when the same
     * subscriber is registered twice, as when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindChildFragments()
        initViews()
        initPresenter()
        presenter?.start()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 绑定子Fragment
     */
    fun bindChildFragments() {
        // Only MessageFragment and MsgNoticeFragment instances are kept; if several match, the
        // last one wins.
        childFragments.forEach {
            when (it) {
                is MessageFragment -> imFragment = it
                is MsgNoticeFragment -> noticeFragment = it
            }
        }
    }

    /**
     * 初始化控件
     */
    fun initViews() {
        // Builds the menu before wiring moreButton, and builds the inline grid before posting the
        // popup build that mirrors it.
        initMoreMenu()
        binding.searchButton.apply { setImageResource(R.drawable.msg_btn_search) }
        binding.moreButton.apply { setImageResource(R.drawable.msg_btn_more) }
        binding.searchButton.setOnClickListener { v -> onSearchClick(v) }
        binding.moreButton.setOnClickListener { v -> onMoreClick(v) }
        initRecyclerView()
        showTopPopupDelayed()
    }

    /**
     * Content and popup share a width of 120dp. Without IM auth, the create-group entry is hidden,
     * though its listener is still attached.
     */
    open fun initMoreMenu() {
        val moreBinding = TopBarBinding.inflate(layoutInflater)
        val width = QMUIDisplayHelper.dp2px(moreBinding.root.context, 120)
        moreBinding.root.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        moreBinding.scanButton.setOnClickListener { v -> onScanClick(v) }
        if (!UserSessionManager.getInstance().isIMAuth) {
            moreBinding.createGroupButton.visibility = View.GONE
        }
        moreBinding.createGroupButton.setOnClickListener { v -> onCreateGroupClick(v) }
        moreBinding.noticeSettingButton.setOnClickListener { v -> onNoticeSettingClick(v) }
        // Shifts the popup by -10dp when it is shown near the bottom.
        moreMenuPopup = QMUIPopup(pageControl.context, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            offsetYIfBottom(DensityUtil.dp2px(-10.0f))
            view(moreBinding.root)
        }
    }

    fun setRefreshLayout(refreshLayout: CustomRefreshLayout?) {
        this.refreshLayout = refreshLayout
    }

    fun setTopAdapter(adapter: MainMessageTopAdapter?) {
        this.topAdapter = adapter
    }

    fun setSecondaryTopAdapter(adapter: MainMessageTopAdapter?) {
        this.secondaryTopAdapter = adapter
    }

    /**
     * Reparents noticeView into CustomRefreshLayout > FrameLayout > vertical LinearLayout [pinned
     * grid, noticeView], appended at the end of the root. It is removed first because a view with
     * a parent cannot be added again.
     */
    fun initRecyclerView() {
        binding.root.removeView(binding.noticeView)
        binding.root.addView(
            CustomRefreshLayout(context).apply {
                setRefreshLayout(this)
                setOnRefreshListener { refreshMessages(it) }
                val refreshChildFrame = FrameLayout(context)
                refreshChildFrame.addView(
                    LinearLayout(refreshChildFrame.context).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(RecyclerView(context).apply {
                            id = R.id.message_top_scale_container
                            clipToPadding = false
                            clipChildren = false
                            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                            layoutManager = GridLayoutManager(context, getColumnCount())

                            // Sets 24.5dp padding at the sides and 16.5dp at the top, with no
                            // bottom padding. clipToPadding false lets the cells draw into the
                            // padding.
                            val vMargin = DensityUtil.dp2px(16.5f)
                            val hMargin = DensityUtil.dp2px(24.5f)
                            setPadding(hMargin, vMargin, hMargin, 0)
                            setHasFixedSize(true)
                            isNestedScrollingEnabled = false
                            adapter = object : MainMessageTopAdapter(emptyList()) {
                                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                                    return super.onCreateViewHolder(parent, viewType).apply {
                                        // In the inline grid, the type-2 cell drops the popup down
                                        // under topBar. The popup is fetched at click time, since
                                        // it is built later.
                                        if (getViewTypeOf(viewType) == 2) {
                                            isClickable = false
                                            itemView.setOnClickListener {
                                                val popup = getTopPopup()
                                                popup?.showAsDropDown(this@MainMessageFragment.binding.topBar)
                                            }
                                        }
                                    }
                                }
                            }.apply {
                                isFixed = true
                                isCentered = true
                                // Registers this adapter as the inline one, so setTopList,
                                // updateTopItem and updateTopItems reach it.
                                setSecondaryTopAdapter(this)
                                setColumnCount(getColumnCount())
                                setItemClickListener { a, v, p -> onAdapterItemClick(a, v, p) }
                            }
                        }, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
                        addView(binding.noticeView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ))
                    }, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                addView(refreshChildFrame, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
            },
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Posting defers the popup build until topBar's queued work runs, after the view setup in
     * initViews.
     */
    fun showTopPopupDelayed() {
        binding.topBar.post { showTopPopup(this) }
    }

    fun initPresenter() {
        // The presenter is looked up by name. The cast lets null through but throws if a non-null
        // object of another type comes back.
        presenter = PresenterFactory.create("MessageCenterPresenter", pageControl, this) as MessageCenterPresenter?
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: EventMessage) {
        when (event.type) {
            // 标题栏样式变化
            4097 -> {
                // Only acts when data["android"] names the separate message page. A non-zero
                // bartxtcolor (default 0 when unparsable) selects dark status-bar text.
                if (TextUtils.equals(event.data?.get("android").toString(), "/fragment/separateMessage")) {
                    pageControl?.setStatusBarFontDark(NumberUtils.parseInt(event.data["bartxtcolor"], 0) != 0)
                }
            }
            // 刷新快捷入口
            16642 -> {
                (view as? View)?.post { refreshQuickStart(this) }
            }
            // PC端登录状态通知
            3001 -> {
                // State "1" shows the PC login banner with the device text. When mutmobilenoti is
                // "0", a comma plus the mobile-notify string is appended, e.g. "," +
                // ccim_mobile_notify; otherwise the suffix is empty.
                if (event.data?.get("state").toString() == "1") {
                    val showTxt = event.data.get("devicestring").toString()

                    val notice = getString(R.string.ccim_login_pc)
                    val muteTip = if ("0" == event.data.get("mutmobilenoti").toString()) {
                        "," + getString(R.string.ccim_mobile_notify)
                    } else {
                        ""
                    }
                    imFragment?.showPcLoginStatus(showTxt, notice, muteTip)
                } else {
                    imFragment?.hidePcStatus()
                }
            }
            // Refreshes the IM child, then asks the presenter for the PC status again.
            3002 -> {
                imFragment?.updatePresenterMsg()
                presenter?.getPCStatus()
            }
            3003 -> {
                imFragment?.showLoginError()
            }
            3004 -> {
                imFragment?.showConnecting()
            }
            // IM权限变化
            24577 -> {
                presenter?.onImAuthChange()
            }
            else -> {
                // Any type not matched above is handed to the presenter.
                presenter?.dealReceivedMessage(event)
            }
        }
    }

    fun openSearch() {
        // withTarget(this) and navigation(activity) give the router both the fragment and its
        // activity; activity is null once the fragment is detached.
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    /**
     * Routing matches updateMessage: IM items go to the IM child and all others to the notice
     * child, then badges refresh.
     */
    override fun addMessage(itemData: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isImMessage(itemData)) {
            imFragment.let { it?.addMessage(itemData) }
        } else {
            noticeFragment.let { it?.addMessageItem(itemData) }
        }
        updateTips()
    }

    /**
     * Both adapters receive the same list instance. Either adapter may still be null, most likely
     * the popup one before its post runs.
     */
    override fun setTopList(topList: ArrayList<Map<String, Any>?>) {
        secondaryTopAdapter?.let {
            it.setItems(topList)
            it.notifyDataSetChanged()
        }
        topAdapter?.let {
            it.setItems(topList)
            it.notifyDataSetChanged()
        }

    }

    override fun updateMessage(itemData: Map<String, Any?>) {
        if (MainMessagePresenter.MessageDataUtil.isImMessage(itemData)) {
            imFragment.let { it?.updateMessage(itemData) }
        } else {
            noticeFragment.let { it?.updateMessageItem(itemData) }
        }
        updateTips()
    }

    /**
     * A replacement is applied to both grids so they stay identical.
     */
    override fun updateTopItem(itemData: Map<String, Any>) {
        topAdapter?.replaceItem(itemData)
        secondaryTopAdapter?.replaceItem(itemData)
    }

    fun updateTips() {
        presenter?.let { presenter ->
            with(presenter) {
                val imCount = imTips
                // Counts above 99 are capped as text, e.g. 150 becomes "99+" and 7 becomes "7".
                tipCounts[0] = if (imCount > 99) "99+" else imCount.toString()
                val noticeCount = noticeTips
                tipCounts[1] = if (noticeCount > 99) "99+" else noticeCount.toString()
                setTabTips(tipCounts)
                activity?.let { activity ->
                    if (activity is TabsView) {
                        // The activity badge is updated only when the host is the main screen.
                        activity.setUnreadCount(tips)
                    }
                }
            }
        }
    }

    override fun updateTopItems(itemData: Map<String, Any?>, isTop: Boolean) {
        this.topAdapter?.setItemTop(itemData, isTop)
        this.secondaryTopAdapter?.setItemTop(itemData, isTop)
    }

    override fun refreshAll() {
        this.secondaryTopAdapter?.notifyDataSetChanged()
        this.topAdapter?.notifyDataSetChanged()
        imFragment.let { it?.refreshList() }
    }

    /**
     * Yields one or two tabs: the IM tab first only with IM auth, and the notice tab always. Both
     * use type "0".
     */
    override fun buildTabs(): MutableList<TabsBean> {
        val list = mutableListOf<TabsBean>()
        if (UserSessionManager.getInstance().isIMAuth){
            list.add(TabsBean().apply {
                type = "0"
                name = "微消息"
                android = "/fragment/msg_im"
            })
        }
        list.add(TabsBean().apply {
            type = "0"
            name = "通知"
            android = "/fragment/msg_notice"
        })
        return list
    }

}
