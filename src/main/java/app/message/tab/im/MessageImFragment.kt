/*
 * IM tab built on the base message fragment with presenter type 1. initContentView wraps the
 * message layout in a pull-to-refresh container and binds the login-status and multi-PC views from
 * the same root. setupView then wires their clicks. Presenter callbacks drive the panels: onError
 * switches the IM tab title between its normal and loading text and shows or hides the login row,
 * and onDeviceState shows or hides the desktop-login notice. A pull asks the presenter to reload
 * and closes the refresh header one second later.
 */
package app.message.tab.im

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.net.ResponseCallback
import app.databinding.MessageBinding
import app.databinding.MessageStatusBinding
import app.log.LogSettings
import app.log.StringHasher
import app.message.separate.BaseMessageFragment
import app.message.separate.SeparateMessageFragment
import app.router.Router
import app.ui.util.UserSessionManager
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.LinkedList
import java.util.concurrent.TimeUnit

@Route(path = "/fragment/refactor_msg_im")
open class MessageImFragment : BaseMessageFragment() {
    lateinit var messageStatusBinding: MessageStatusBinding
    var loadingAnimation: Animation? = null
    lateinit var customRefreshLayout: CustomRefreshLayout

    /**
     * Type 1 makes the base class open chats on click, pass top messages as the first argument and
     * send swipe action 0 to handleNotify.
     */
    override fun getPresenterType(): Int = 1

    override fun initContentView() {
        // This must be assigned here because the base setupView and initAdapter, which run later
        // in onViewCreated, read it.
        binding = MessageBinding.inflate(layoutInflater)
        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            addView(
                binding.root, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            setOnRefreshListener(::onPullRefresh)
        }
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        messageStatusBinding = MessageStatusBinding.bind(binding.root)
        setLayout(customRefreshLayout)
    }

    override fun setupView() {
        super.setupView()
        messageStatusBinding.loginStatusLayout.also {
            // The login row starts unclickable. onError code 2 enables it and a click disables it
            // again, so each error allows one retry.
            it.isClickable = false
            it.setOnClickListener(::onReloginClick)
        }
        messageStatusBinding.multiPcLayout.setOnClickListener(::onLogoutPcClick)
    }

    override fun onDeviceState(
        state: String,
        device: String,
        mutmobilenoti: String,
    ) {
        // Only state "1" shows the notice. The mobile suffix, led by a full-width comma, is added
        // only when mutmobilenoti is "0", giving prefix + ccim_login_pc + "，" +
        // ccim_mobile_notify.
        if (TextUtils.equals(state, "1")) {
            val multiPcTip = getString(R.string.ccim_login_pc)
            showMultiPcNotice(
                device, multiPcTip, if ("0" == mutmobilenoti)
                    "，${getString(R.string.ccim_mobile_notify)}" else ""
            )
        } else {
            hideMultiNotice()
        }

    }

    private fun onPullRefresh(listener: RefreshLayout) {
        // reload the list, then close the refresh header after a short delay
        Observable.just(1).map(::requestParentReload).subscribeOn(AndroidSchedulers.mainThread()).delay(
            1000L, TimeUnit.MILLISECONDS
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::finishRefresh, ::logRefreshError).also { disposables.add(it) }
    }

    private fun requestParentReload(request: Int) {
        // reloads this tab's list (the parent's refreshChildFragments reloads only the notice tab)
        presenter?.reloadByMode()
    }

    private fun finishRefresh(result: Unit?) {
        customRefreshLayout.finishRefresh()
    }

    private fun logRefreshError(error: Throwable) {
        Timber.tag(LogSettings.defaultTag).v(StringHasher.hash(error.message))
    }

    /**
     * Mode 0 swaps the normal IM title for its loading text and mode 1 swaps it back; any other
     * mode leaves all titles unchanged. For example, ["Notice", IM title] with mode 0 becomes
     * ["Notice", loading title].
     */
    open fun updateTabTitles(mode: Int) {
        parentFragment.takeIf { f ->
            f is SeparateMessageFragment
        }?.also {
            val separateFragment = it as SeparateMessageFragment
            val tabModel = separateFragment.tabModel
            val titles = LinkedList<String>()
            var tabUpdated = false
            // swap the IM tab title between its normal and its loading text
            tabModel?.titles?.forEach { tabTitle ->
                if (tabTitle == getString(R.string.msg_im_title)) {
                    if (mode == 0) {
                        titles.add(getString(R.string.msg_im_title_loading))
                        tabUpdated = true
                    } else {
                        titles.add(tabTitle)
                    }
                } else if (tabTitle == getString(R.string.msg_im_title_loading)) {
                    if (mode != 1) {
                        titles.add(tabTitle)
                    } else {
                        titles.add(getString(R.string.msg_im_title))
                        tabUpdated = true
                    }
                } else {
                    titles.add(tabTitle)
                }

            }
            // The tab layout is rebuilt only when at least one title was swapped.
            if (tabUpdated) {
                tabModel?.titles = titles
                separateFragment.tabBinding.tabLayout.also {
                    it.setTabData(tabModel)
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    open fun retryLogin() {
        // Shows the spinning loading row before the presenter's default login starts.
        showLoadingStatus()
        presenter?.loginDefault()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Code 2 reaches updateTabTitles as a mode that changes nothing, so the title keeps
            // its current text while the error row appears.
            2 -> {

                updateTabTitles(code)
                messageStatusBinding.loginStatusLayout.also {
                    it.isClickable = true
                }
                showErrorStatus()
            }
            // Codes 0 and 1 swap the title and hide the login row; any other code is ignored.
            0, 1 -> {
                updateTabTitles(code)
                hideStatusPanel()
            }
        }
    }

    private fun onLogoutPcClick(view: View) {
        openPcLogoutPage()
    }

    private fun onReloginClick(view: View) {
        messageStatusBinding.loginStatusLayout.also {
            it.isClickable = false
        }
        retryLogin()
    }

    open fun showLoadingStatus() {
        messageStatusBinding.also {
            // The animation started here runs until showErrorStatus clears it. The gray filter is
            // likewise cleared there.
            it.loginStatusIcon.startAnimation(loadingAnimation)
            it.loginStatusIcon.setImageResource(R.mipmap.img_loading_footer)
            it.loginStatusIcon.setColorFilter(Color.GRAY)
            it.loginStatusText.setText(R.string.ccim_relogin)
            it.loginStatusLayout.visibility = View.VISIBLE
            it.loginStatusLine.visibility = View.VISIBLE

        }
    }

    open fun showErrorStatus() {
        messageStatusBinding.also {
            it.loginStatusIcon.clearAnimation()
            it.loginStatusIcon.setImageResource(R.mipmap.img_im_status_error)
            it.loginStatusIcon.clearColorFilter()
            it.loginStatusText.setText(R.string.ccim_login_error)
            it.loginStatusLayout.visibility = View.VISIBLE
            it.loginStatusLine.visibility = View.VISIBLE

        }
    }

    @SuppressLint("SetTextI18n")
    open fun showMultiPcNotice(deskdev: String, tvText: String, mobileNotfy: String) {
        messageStatusBinding.also {
            val prefix = getString(R.string.wpl_im_multi_pc)
            // The shown text is the fixed prefix, then the device tip, then the optional mobile
            // suffix; deskdev does not take part.
            it.multiPcText.text = prefix + tvText + mobileNotfy
            it.multiPcLayout.visibility = View.VISIBLE
            it.multiPcLine.visibility = View.VISIBLE
        }
    }

    open fun hideStatusPanel() {
        messageStatusBinding.also {
            it.loginStatusLayout.visibility = View.GONE
            it.loginStatusLine.visibility = View.GONE
        }
    }

    open fun hideMultiNotice() {
        messageStatusBinding.also {
            it.multiPcLayout.visibility = View.GONE
            it.multiPcLine.visibility = View.GONE
        }
    }

    open fun openPcLogoutPage() {
        // Routing happens only when multi-login is enabled; it asks the session's plugin provider
        // to open a new page with method goLogoutPC. Both the response and a failure are ignored.
        if (UserSessionManager.getInstance().enableMulti()) {
            Router.getInstance().routeAction(
                context, UserSessionManager.getInstance().pluginName, "provider", "openNewPage", mapOf(
                    "method" to "goLogoutPC"
                ), object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                    }

                    override fun onFailure(errorCode: Int, message: String?, data: JsonObject?) {
                    }
                }
            )
        }

    }


}
