/*
 * Shows an IM message list in a swipeable RecyclerView, above which sits a status strip for the IM
 * login state and the PC-login state; user actions go to a presenter taken from the parent
 * MainMessageFragment. onCreateView inflates MessageBinding and binds MessageStatusBinding onto
 * the same root. onViewCreated then takes the presenter, runs initViews and calls validateIm, so
 * the adapter and views exist before the presenter acts. The presenter updates the screen through
 * the open methods: updateMessageList, addMessage, updateMessage, onPcStatusChanged and the show
 * methods. All the login show methods write the same icon, text and two views, so the last one
 * called wins.
 */
package app.message.im

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.pagerouter.annotation.Route
import com.google.gson.JsonObject
import lib.core.app.factory.AdapterRegistry
import app.databinding.MessageBinding
import app.databinding.MessageStatusBinding
import app.main.message.MainMessageFragment
import app.mobile.main.feature.home.message.menu.OnMenuClickListener
import app.ui.util.UserSessionManager
import app.net.ResponseCallback
import app.base.AppContext
import app.router.Router
import app.platform.ui.base.BaseFragment
import mobile.suite.ui.frame.control.PageLoader
import app.modules.ui.widget.listener.ItemClickListener
import app.mobile.ui.widget.list.ItemSpacingDecoration
import org.greenrobot.eventbus.EventBus

@Route(path = "/fragment/msg_im")
open class MessageFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so it must not be read before that point.
     */
    lateinit var binding: MessageBinding
    lateinit var messageStatusBinding: MessageStatusBinding
    /**
     * Stays null unless the parent fragment is a MainMessageFragment; every call goes through ?.
     * so actions then do nothing.
     */
    var presenter: IMainMessage.IPresenter? = null
        private set
    var messageAdapter: SwipeMessageListAdapter? = null
        private set
    /**
     * Loaded in initViews and shared by every status method that shows the spinning loading icon.
     */
    var loadingAnimation: Animation? = null
        private set
    /**
     * Lets refreshOnResume skip the first resume, since onViewCreated has just called validateIm.
     */
    private var isFirstResume = true

    open fun refreshList() {
        messageAdapter?.notifyDataSetChanged()
    }

    open fun onLoginFailed() {
        showLoginError()
    }

    open fun logoutPc() {
        // Acts only when multi-device sessions are enabled; the callback ignores the result, so
        // the PC strip is not changed here.
        if (UserSessionManager.getInstance().enableMulti()) {
            val callback = LogoutCallback()

            val params = HashMap<String, String>(1)
            params["method"] = "goLogoutPC"
            Router.getInstance().routeAction(
                getContext(),
                UserSessionManager.getInstance().getSessionKey(),
                "provider",
                "openNewPage",
                params,
                callback
            )
        }
    }

    /**
     * Hides the login strip before asking for new messages; returns null when there is no
     * presenter.
     */
    open fun updatePresenterMsg(): Unit? {
        messageStatusBinding.loginStatusLayout.visibility = View.GONE
        messageStatusBinding.loginStatusLine.visibility = View.GONE
        return presenter?.updateIMMsg()
    }

    open fun hidePcStatus() {
        messageStatusBinding.multiPcLayout.visibility = View.GONE
        messageStatusBinding.multiPcLine.visibility = View.GONE
    }

    open fun initRecyclerView() {
        val itemClickListener = ItemClickListener<SwipeMessageListAdapter> { adapter, view, position ->
            val data = (adapter as? BaseMainMessageAdapter)?.getItem(position)
            if (data != null) {
                presenter?.onClickMessageItem(data)
            }
        }

        val menuClickListener = OnMenuClickListener { v, position, _ ->
            val messageData = messageAdapter?.getItem(position)
            // tag为整型时作为菜单标识传给presenter
            val tag = v.tag
            // Only an Int tag is passed on as a menu id; the swipe menu closes in every case, even
            // when nothing was sent.
            if (tag is Int && messageData != null) {
                presenter?.onClickMenu(messageData, tag)
            }
            binding.recyclerView.closeMenu()
        }

        // The adapter is looked up by name in the registry with an empty list; if none is
        // returned, every later adapter call is skipped, and a wrong type fails the cast.
        messageAdapter = AdapterRegistry.createAdapter(
            "SwipeMessageListAdapter",
            ArrayList<Map<String, Any?>>()
        ) as SwipeMessageListAdapter?

        messageAdapter?.setSwipeEnabled(true)
        messageAdapter?.setItemClickListener(itemClickListener)
        messageAdapter?.setOnMenuClickListener(menuClickListener)

        // With change animations off and zero durations, full refreshes via notifyDataSetChanged
        // redraw rows without visible animation.
        val itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
            addDuration = 0
            removeDuration = 0
            moveDuration = 0
        }

        binding.recyclerView.apply {
            setAdapter(messageAdapter)
            setLayoutManager(LinearLayoutManager(context))
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            setItemAnimator(itemAnimator)
            addItemDecoration(ItemSpacingDecoration())
        }
    }

    /**
     * Order matters: the page loader needs the recycler, and the empty page is shown until the
     * presenter supplies a list.
     */
    open fun initViews() {
        pageControl.getNavBar().hide()
        pageControl.setPageLoader(PageLoader(pageControl, binding.contentLayout, binding.recyclerView))
        initRecyclerView()
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)

        // A tap on the login strip retries the IM login; a tap on the PC strip starts PC logout.
        messageStatusBinding.loginStatusLayout.setOnClickListener { loginIm() }

        messageStatusBinding.multiPcLayout.setOnClickListener { logoutPc() }

        pageControl.getStatusPage().showEmpty(
            R.mipmap.micro_message_icon_empty,
            AppContext.getInstance().getString(R.string.msg_empty)
        )
    }

    open fun loginIm() {
        // The strip shows the relogin state before the request starts, so the user sees progress
        // at once.
        showRelogin()
        presenter?.loginIM()
    }

    open fun refreshOnResume() {
        // Example: create, then resume, and no refresh runs; pause and resume again, and
        // updateIMMsg runs. The flag is cleared after every call.
        if (!isFirstResume) {
            presenter?.updateIMMsg()
        }
        isFirstResume = false
    }

    /**
     * All three keys must be present. Example: state "1" and mutmobilenoti "0" show the PC string
     * followed by a comma and the notify text; any other state hides the strip.
     */
    open fun onPcStatusChanged(jsonObject: JsonObject) {
        val pcString = getString(R.string.ccim_login_pc)
        val state = jsonObject["state"].asString
        val deviceString = jsonObject["devicestring"].asString
        val mutMobileNotify = jsonObject["mutmobilenoti"].asString
        val isEnabled = TextUtils.equals(mutMobileNotify, "0")
        val mobileEnableTip = if (isEnabled) "," + getString(R.string.ccim_mobile_notify) else ""
        val isOnline = TextUtils.equals(state, "1")
        if (isOnline) {
            showPcLoginStatus(deviceString, pcString, mobileEnableTip)
        } else {
            hidePcStatus()
        }
    }

    open fun showLoginPrompt() {
        // Does nothing while the connecting text is shown, so a prompt never replaces a connection
        // in progress.
        if (TextUtils.equals(messageStatusBinding.loginStatusText.text, getString(R.string.im_connecting))) {
            return
        }
        messageStatusBinding.loginStatusIcon.startAnimation(loadingAnimation)
        messageStatusBinding.loginStatusIcon.setImageResource(R.mipmap.img_loading_footer)
        messageStatusBinding.loginStatusIcon.setColorFilter(Color.GRAY)
        messageStatusBinding.loginStatusText.setText(R.string.ccim_login)
        messageStatusBinding.loginStatusLayout.visibility = View.VISIBLE
        messageStatusBinding.loginStatusLine.visibility = View.VISIBLE
    }

    open fun showConnecting() {
        messageStatusBinding.loginStatusIcon.startAnimation(loadingAnimation)
        messageStatusBinding.loginStatusIcon.setImageResource(R.mipmap.img_loading_footer)
        messageStatusBinding.loginStatusIcon.setColorFilter(Color.GRAY)
        messageStatusBinding.loginStatusText.setText(R.string.im_connecting)
        messageStatusBinding.loginStatusLayout.visibility = View.VISIBLE
        messageStatusBinding.loginStatusLine.visibility = View.VISIBLE
    }

    open fun showLoginError() {
        // The animation and grey filter from the loading states are cleared, so the error icon
        // keeps its own colours.
        messageStatusBinding.loginStatusIcon.clearAnimation()
        messageStatusBinding.loginStatusIcon.setImageResource(R.mipmap.img_im_status_error)
        messageStatusBinding.loginStatusIcon.clearColorFilter()
        messageStatusBinding.loginStatusText.setText(R.string.ccim_login_error)
        messageStatusBinding.loginStatusLayout.visibility = View.VISIBLE
        messageStatusBinding.loginStatusLine.visibility = View.VISIBLE
    }

    open fun showRelogin() {
        messageStatusBinding.loginStatusIcon.startAnimation(loadingAnimation)
        messageStatusBinding.loginStatusIcon.setImageResource(R.mipmap.img_loading_footer)
        messageStatusBinding.loginStatusIcon.setColorFilter(Color.GRAY)
        messageStatusBinding.loginStatusText.setText(R.string.ccim_relogin)
        messageStatusBinding.loginStatusLayout.visibility = View.VISIBLE
        messageStatusBinding.loginStatusLine.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    open fun showPcLoginStatus(deskdev: String, tvText: String, mobileNotfy: String) {
        // The text is a fixed label, a space, tvText, a space and the notify tip; an empty tip
        // leaves a trailing space.
        messageStatusBinding.multiPcText.text = "电脑端" + " " + tvText + " " + mobileNotfy
        messageStatusBinding.multiPcLayout.visibility = View.VISIBLE
        messageStatusBinding.multiPcLine.visibility = View.VISIBLE
    }

    open fun addMessage(dataItem: Map<String, Any?>) {
        messageAdapter?.addItem(dataItem)
    }

    open fun updateMessage(dataItem: Map<String, Any?>) {
        messageAdapter?.updateItem(dataItem)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Uses the fragment's own layoutInflater; the status views are looked up inside the same
        // message layout root.
        binding = MessageBinding.inflate(layoutInflater)
        messageStatusBinding = MessageStatusBinding.bind(binding.root)
        setContentView(binding.root)

        // Returns the base class's view, not binding.root.
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        refreshOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parentFragment = parentFragment
        // The presenter is shared with the parent rather than created here.
        if (parentFragment is MainMessageFragment) {
            presenter = parentFragment.getPresenter()
        }
        initViews()

        // Runs after initViews, so presenter callbacks find the adapter and status views ready.
        presenter?.validateIm()
    }

    open fun updateMessageList(obj: List<Map<String, Any?>>) {
        messageAdapter?.run {
            // On an empty list the adapter's data is left as it is; only the empty page is shown.
            if (obj.isEmpty()) {
                // 设置容器的margin顶部
                val params = binding.contentLayout.layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    // Moves the content below the PC strip by its current height, which is 0 if
                    // the strip has not been laid out.
                    params.topMargin = messageStatusBinding.multiPcLayout.height
                }

                pageControl.getStatusPage().showEmpty(
                    R.mipmap.micro_message_icon_empty,
                    AppContext.getInstance().getString(R.string.msg_empty)
                )
            } else {
                pageControl.getStatusPage().hideStatus()
                // Replaces the whole data set, redraws every row, then asks the presenter to
                // update head photos with false.
                setData(obj)
                notifyDataSetChanged()
                presenter?.updateHeadPhoto(false)
            }
        }
    }

    /**
     * Hides the login strip and refreshes messages before asking the presenter for the PC status.
     */
    open fun refreshPcStatus() {
        updatePresenterMsg()
        presenter?.getPCStatus()
    }

    /**
     * Both the response and the failure are ignored; logout acts only on the routed page.
     */
    private class LogoutCallback : ResponseCallback<JsonObject> {
        override fun onResponse(obj: JsonObject?) {
        }

        override fun onFailure(code: Int, errorMsg: String?, response: JsonObject?) {
        }
    }
}
