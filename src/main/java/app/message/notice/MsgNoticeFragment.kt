/*
 * Shows a swipe-enabled message list for a parent MainMessageFragment, whose presenter receives
 * item taps, swipe-menu taps, tip refreshes and EventBus messages. Setup order matters:
 * onCreateView inflates the binding, then onViewCreated takes the presenter and calls initView,
 * which builds the adapter. The presenter then fills the list through setMessages, addMessageItem
 * and updateMessageItem. Those methods also switch the status page between the empty notice and
 * the list.
 */
package app.message.notice

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.pagerouter.annotation.Route
import app.mobile.main.databinding.MsgNoticeBinding
import lib.core.app.factory.AdapterRegistry
import app.mobile.main.feature.home.message.menu.OnMenuClickListener
import app.main.message.MainMessageFragment
import app.platform.frame.event.EventMessage
import app.base.AppContext
import app.base.util.NumberUtils
import app.platform.ui.base.BaseFragment
import mobile.suite.ui.frame.control.PageLoader
import app.modules.ui.widget.listener.ItemClickListener
import app.mobile.ui.widget.list.ItemSpacingDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/msg_notice")
open class MsgNoticeFragment : BaseFragment() {

    lateinit var binding: MsgNoticeBinding
    /**
     * Stays null until initList runs, and stays null if the registry returns nothing, in which
     * case every adapter call below is skipped.
     */
    var adapter: SwipeMessageListAdapter? = null
        private set
    /**
     * Null unless the parent fragment is a MainMessageFragment; while it is null, clicks, tip
     * refreshes and received events are dropped without effect.
     */
    var presenter: IMainMessage.IPresenter? = null

    private fun onMessageItemClick(listAdapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        val dataItem: Map<String, Any>? = if (listAdapter is BaseMainMessageAdapter) {
            listAdapter.getItem(position)
        } else {
            null
        }

        if (null != dataItem) {
            presenter?.onClickMessageItem(dataItem)
        }

    }

    private fun onMessageMenuClick(view: View, position: Int, menuIndex: Int) {

        val item = adapter?.getItem(position)
        val menuItemObj = view.tag

        // The menu choice passed on is the Int tag of the tapped view; a non-Int tag or a missing
        // row skips the presenter, but the menu still closes below.
        if (menuItemObj is Int && null != item) {
            presenter?.onClickMenu(item, menuItemObj)
        }

        binding.messageList.closeMenu()
    }

    fun initList() {
        val itemClickListener = ItemClickListener<SwipeMessageListAdapter> { listAdapter, view, position ->
            onMessageItemClick(listAdapter, view, position)
        }

        // 侧滑菜单点击
        val onMenuClickListener = OnMenuClickListener { view, position, menuIndex ->
            onMessageMenuClick(view, position, menuIndex)
        }

        // The adapter is created by name from the registry; a result of any other type would make
        // the nullable cast throw ClassCastException.
        adapter = AdapterRegistry.create("SwipeMessageListAdapter", ArrayList<Any>()) as SwipeMessageListAdapter?
        adapter?.setSwipeEnabled(true)
        adapter?.setItemClickListener(itemClickListener)
        adapter?.setOnMenuClickListener(onMenuClickListener)
        val animator = DefaultItemAnimator()

        // 关闭条目动画
        animator.supportsChangeAnimations = false
        // Together with the disabled change animations above, zero durations make inserts,
        // removals and moves show at once without animating.
        animator.addDuration = 0
        animator.removeDuration = 0
        animator.moveDuration = 0

        binding.messageList.setAdapter(adapter)
        binding.messageList.setLayoutManager(LinearLayoutManager(context))
        binding.messageList.setHasFixedSize(true)
        binding.messageList.setNestedScrollingEnabled(false)
        binding.messageList.setItemAnimator(animator)
        binding.messageList.addItemDecoration(ItemSpacingDecoration())
    }

    override fun initView() {

        pageControl.getNavBar().hide()

        pageControl.setPageLoader(PageLoader(pageControl, binding.statusLayout, binding.messageList))

        initList()

        AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
    }

    /**
     * 刷新提示消息
     */
    fun refreshTipMsg() {
        presenter?.updateTipMsg()
    }

    fun addMessageItem(dataItem: Map<String, Any>) {
        adapter?.addItem(dataItem)
    }

    fun updateMessageItem(dataItem: Map<String, Any?>) {
        adapter?.updateItem(dataItem)


        // With a null adapter the comparison is null == 0, which is false, so the status page is
        // hidden rather than showing the empty notice.
        val isEmpty = adapter?.getDataList()?.size == 0
        if (isEmpty) {
            pageControl?.getStatusPage()?.showEmpty(R.mipmap.load_icon_wxx, AppContext.getApplication().getString(R.string.msg_empty))
        } else {
            pageControl?.getStatusPage()?.hideStatus()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = MsgNoticeBinding.inflate(layoutInflater)
        setLayout(binding.root)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(msg: EventMessage) {
        // Type 4097 is handled here and never reaches the presenter; every other type is passed on
        // to dealReceivedMessage.
        if (4097 == msg.type) {
            msg.data?.let {
                if (TextUtils.equals(it["android"].toString(), "/fragment/mainmodule")) {
                    // A bartxtcolor of 0, or the fallback 0 given to parseInt, passes false to
                    // setStatusBarTextDark; any other number, such as 1, passes true.
                    val type = NumberUtils.parseInt(it["bartxtcolor"], 0)
                    pageControl.setStatusBarTextDark(type != 0)
                }
            }
        } else {
            presenter?.dealReceivedMessage(msg)
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display this runs after onViewCreated, so the tip update is requested twice
        // then, and again each time the fragment resumes.
        refreshTipMsg()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parentFragment = parentFragment
        // The presenter must be set before initView and the first updateTipMsg call, or those
        // would act on a null presenter.
        if (parentFragment is MainMessageFragment) {
            presenter = parentFragment.getPresenter()
        }

        initView()
        presenter?.updateTipMsg()
    }

    fun setMessages(data: List<Map<String, Any>>) {
        if (null != adapter) {
            // An empty list still replaces the adapter data so old rows disappear before the empty
            // notice shows; a null adapter ignores the whole call.
            if (data.isEmpty()) {
                adapter?.setDataList(data)
                adapter?.notifyDataSetChanged()
                pageControl.getStatusPage().showEmpty(R.mipmap.load_icon_wxx, AppContext.getApplication().getString(R.string.msg_empty))
            } else {
                pageControl.getStatusPage().hideStatus()
                adapter?.setDataList(data)
                adapter?.notifyDataSetChanged()

            }
        }
    }
}
