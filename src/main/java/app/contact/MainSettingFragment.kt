/*
 * Builds the settings and profile panel. onActivityCreated inflates the binding, registers with
 * EventBus, reads the "show_logout" argument, creates the presenter, wires the views in setupViews
 * and then starts the presenter, whose callbacks fill setUserInfo and showOuList. Clicks on header
 * views, on rows from the shared items list, on the OU toggle and on logout all go to onClick,
 * which routes them by view id. The OU dropdown opens and closes only through toggleOuList, which
 * keeps the arrow rotation in step with flOuList's visibility. EventBus messages refresh the name,
 * the OU and the status bar text, and onDestroyView unregisters and releases the presenter.
 */
package app.contact

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.impl.IMainMine.IPresenter
import com.quaralia.app.view.FileManageActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

import lib.core.app.factory.AdapterRegistry
import app.base.AppContext
import app.platform.ui.base.BaseFragment
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import app.base.ui.ProfileViewHelper
import app.base.util.NumberUtils
import app.databinding.MainSettingBinding
import app.databinding.OuItemBinding
import core.mobile.app.base.DeviceManager
import core.mobile.app.contract.MineView
import app.router.Router
import app.service.ServiceLocator
import sdk.frame.ui.widget.dialog.DialogUtil
import shared.core.frame.util.toast.ToastUtil
import app.ui.util.UserSessionManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.HashMap

@Route(path = "/fragment/mainsetting")
open class MainSettingFragment : BaseFragment(), MineView {
    /**
     * Null until onActivityCreated inflates it. Every method that touches views returns early or
     * skips its work while it is null, so calls made before then do nothing.
     */
    var binding: MainSettingBinding? = null
        private set
    /**
     * Replaced by the "show_logout" argument in onActivityCreated before setupViews reads it. It
     * is also forwarded to the system settings page, so changing it after setupViews affects only
     * that navigation and not the button.
     */
    var isShowLogout = false
    /**
     * Fetched once when the fragment is constructed. It supplies the user info, the session id and
     * the push permission read by refreshUserInfo, onReceiveMsg and the logout flow.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)
    /**
     * Assigned by createPresenter in onActivityCreated. It receives changeOU from OU row clicks,
     * ouChangedSuccess when a refresh finds a new OU name, and onDestroy when the view is
     * destroyed.
     */
    var presenter: IPresenter? = null
        private set

    /**
     * Open so a subclass can supply another presenter. The default asks the registry for the
     * implementation registered as "MainMinePresenter", passing pageControl and this fragment as
     * its view, and casts the result.
     */
    open fun createPresenter(): IPresenter {
        return AdapterRegistry.presenter.newInstance(
            "MainMinePresenter",
            pageControl,
            this
        ) as IPresenter
    }

    /**
     * Must run after binding is set. With a null binding it returns without wiring anything.
     */
    override fun setupViews() {
        pageControl?.navBar?.hide()
        with(binding ?: return) {
            tvHead.setOnClickListener(::onClick)
            ivHead.setOnClickListener(::onClick)
            tvDisplayName.setOnClickListener(::onClick)
            ivCard.setOnClickListener(::onClick)
            flOuList.setOnClickListener(::onClick)

            // The logout button gets a listener only when it is shown, so a hidden button can
            // never open the quit dialog.
            if (isShowLogout) {
                btnLogout.visibility = View.VISIBLE
                btnLogout.setOnClickListener(::onClick)
            } else {
                btnLogout.visibility = View.GONE
            }
            moduleRecycler.layoutManager = LinearLayoutManager(context)
            // Rows come from the companion items, which are built once per process, so the row set
            // reflects the auth state at the moment the list was first accessed.
            val myAdapter = AdapterRegistry.adapter.newInstance(
                "MineModuleAdapter",
                items
            ) as MineModuleAdapter
            moduleRecycler.adapter = myAdapter
            // Row clicks reuse onClick, which dispatches by view id, so a row acts only if its
            // view carries one of the setting_item ids handled there.
            myAdapter.setItemClickListener { adapter, view, pos ->
                view?.let {
                    this@MainSettingFragment.onClick(view)
                }
            }
        }
    }

    /**
     * If the list is visible, ouRecycler fades out and slides up 100 px over 200 ms, and only then
     * is flOuList hidden. Otherwise flOuList is shown at once and the reverse animation plays. The
     * arrow is set to 0° on close and 180° on open, so it always shows the target state.
     */
    open fun toggleOuList() {
        with(binding ?: return) {
            if (flOuList.getVisibility() == View.VISIBLE) {
                val animSet = AnimatorSet()
                // 同时执行透明度渐变和平移
                animSet.playTogether(
                    ObjectAnimator.ofFloat(ouRecycler, "alpha", 1f, 0.7f, 0f),
                    ObjectAnimator.ofFloat(ouRecycler, "translationY", 0f, -100f)
                )
                // 添加动画监听器，动画结束后隐藏视图
                animSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Hiding waits for the end of the animation, because hiding at once would
                        // cut off the fade-out.
                        flOuList.setVisibility(View.INVISIBLE)
                    }
                })
                // 设置动画持续时间并启动动画
                animSet.duration = 200
                animSet.start()
                // The arrow flips immediately while the list is still fading out.
                ivShowOus.rotation = 0f
            } else {
                // The container has to be visible before the animation starts, or the fade-in
                // would play on a hidden view.
                flOuList.setVisibility(View.VISIBLE)
                ivShowOus.rotation = 180f
                val animSet = AnimatorSet()
                // 同时执行透明度渐变和平移
                animSet.playTogether(
                    ObjectAnimator.ofFloat(ouRecycler, "alpha", 0f, 0.7f, 1f),
                    ObjectAnimator.ofFloat(ouRecycler, "translationY", -100f, 0f)
                )
                // 设置动画持续时间并启动动画
                animSet.duration = 200
                animSet.start()
            }
        }
    }

    /**
     * Called by the presenter. It fills the name and OU labels and lets ProfileViewHelper render
     * the head view from the display name and user id.
     */
    override fun setUserInfo(
        displayName: String?,
        ouName: String?,
        userId: String?,
        userAvatar: String?
    ) {
        with(binding ?: return) {
            tvDisplayName.text = displayName
            tvOu.text = ouName
            ProfileViewHelper.bind(ivHead, tvHead, displayName, userId)
        }
    }

    /**
     * Always resets the dropdown to closed. The arrow appears and tvOu becomes a toggle only when
     * there are two or more OUs. Null, empty or single-entry lists hide the arrow and make tvOu
     * non-clickable. For example, a list of 3 maps gives a visible arrow and 3 rows.
     */
    override fun showOuList(ouList: List<Map<String, String>>?) {
        with(binding ?: return) {
            flOuList.visibility = View.INVISIBLE
            ivShowOus.rotation = 0f
            if (ouList != null && ouList.size >= 2) {
                ivShowOus.visibility = View.VISIBLE
                ivShowOus.setOnClickListener(::onClick)
                tvOu.setOnClickListener(::onClick)
                ouRecycler.layoutManager = LinearLayoutManager(context)
                // The adapter captures ouList itself, so the notifyDataSetChanged call in
                // refreshUserInfo rebinds from that same list object.
                ouRecycler.adapter = object : RecyclerView.Adapter<OuViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, view: Int): OuViewHolder {
                        val inflate = OuItemBinding.inflate(layoutInflater, parent, false)
                        val holder = OuViewHolder(inflate)
                        // The listener is set once per holder and reads layoutPosition at click
                        // time to get the row's current position. It then passes that row's
                        // "ouguid" to the presenter and closes the list.
                        inflate.root.setOnClickListener {
                            val mapMap = ouList[holder.layoutPosition]
                            presenter?.changeOU(mapMap["ouguid"])
                            toggleOuList()
                        }
                        return holder
                    }

                    // Returning the position makes every row its own view type, so a holder is
                    // never reused for a different position.
                    override fun getItemViewType(position: Int): Int {
                        return position
                    }

                    override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                        val map = ouList[position]
                        holder.binding.tvName.text = map["fullouname"]
                        // The row whose "isLogin" equals "1" is highlighted and marked with
                        // ivSelected. A missing key yields null, which TextUtils.equals treats as
                        // no match.
                        if (TextUtils.equals(map["isLogin"], "1")) {
                            holder.binding.tvName.setTextColor(Color.parseColor("#1C58E6"))
                            holder.binding.ivSelected.visibility = View.VISIBLE
                        } else {
                            holder.binding.tvName.setTextColor(
                                ContextCompat.getColor(
                                    holder.binding.tvName.getContext(),
                                    R.color.grey_2E3034
                                )
                            )
                            // INVISIBLE instead of GONE keeps unselected rows laid out the same as
                            // the selected one.
                            holder.binding.ivSelected.visibility = View.INVISIBLE
                        }
                    }

                    override fun getItemCount(): Int {
                        return ouList.size
                    }
                }
            } else {
                ivShowOus.visibility = View.INVISIBLE
                tvOu.isClickable = false
            }
        }
    }

    /**
     * Order matters here. The binding must exist before setupViews wires it, and presenter.start
     * runs last so that its callbacks find the views already set up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val inflate = MainSettingBinding.inflate(layoutInflater)
        setContentView(inflate.root)
        binding = inflate
        (EventBus.getDefault()).register(this)
        val bundle = arguments
        // Uses the argument when present as a Boolean. Otherwise it keeps the current value, which
        // defaults to false.
        isShowLogout = bundle?.get("show_logout") as Boolean? ?: isShowLogout

        presenter = createPresenter()
        setupViews()
        presenter?.start()
    }

    /**
     * Updates only the OU label, from the provider's "ouname", and rebinds the OU rows. The
     * display name is left untouched.
     */
    open fun refreshUserInfo() {
        val ouName = commonInfoProvider.userInfo.optString("ouname")
        binding?.tvOu?.text = ouName
        binding?.ouRecycler?.getAdapter()?.notifyDataSetChanged()
    }

    /**
     * Dispatches by view id. The navigation and toast branches call mainHost?.collapse()
     * afterwards, while the OU toggle and logout leave the host as it is.
     */
    open fun onClick(view: View) {
        when (view.id) {
            R.id.tv_head, R.id.iv_head, R.id.tv_displayname -> {
                PageRouter.getsInstance()
                    .build("/activity/personalinfo")
                    .withTransition(
                        R.anim.frm_slide_in_from_right,
                        R.anim.frm_slide_out_to_left
                    )
                    .navigation(activity)
                mainHost?.collapse()
            }

            R.id.iv_card -> {
                ToastUtil.show(
                    pageControl.getContext(),
                    pageControl.resources.getString(R.string.mini_mycard),
                    false
                )
                mainHost?.collapse()
            }

            R.id.setting_item_file -> {
                FileManageActivity.go(pageControl.getContext())
                mainHost?.collapse()
            }

            R.id.setting_item_device -> {
                DeviceManager.open(pageControl)
                mainHost?.collapse()
            }

            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting")
                    .navigation(pageControl.getContext())
                mainHost?.collapse()
            }

            R.id.setting_item_setting -> {
                PageRouter.getsInstance()
                    .build("/activity/systemsetting")
                    .withTransition(
                        R.anim.frm_slide_in_from_right,
                        R.anim.frm_slide_out_to_left
                    )
                    .withBoolean("show_logout", isShowLogout)
                    .navigation(activity)
                mainHost?.collapse()
            }

            R.id.setting_item_feedback -> {
                ToastUtil.show(
                    pageControl.getContext(),
                    pageControl.resources.getString(R.string.mini_feedback),
                    false
                )
                mainHost?.collapse()
            }

            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity").navigation()
                mainHost?.collapse()
            }

            R.id.iv_show_ous, R.id.tv_ou, R.id.fl_ou_list -> {
                toggleOuList()
            }

            // Asks for confirmation first. On confirm, a user with the "push" permission gets an
            // unRegisterPush route, and the app quits on both response and failure, so quitting
            // never depends on that outcome. Any other user quits at once.
            R.id.btn_logout -> {
                DialogUtil.showConfirmDialog(
                    pageControl.getContext(),
                    pageControl.getContext().getString(R.string.prompt),
                    pageControl.getContext().getString(R.string.user_quit),
                    { _: DialogInterface?, _: Int ->
                        if (commonInfoProvider.hasPermission("push")) {
                            val map: MutableMap<String, String> = HashMap()
                            map["method"] = "unRegisterPush"
                            Router.getInstance()
                                .routePathWithParams(
                                    pageControl.getContext(),
                                    "epointpush.provider.operation",
                                    map,
                                    object : ResponseCallback<JsonObject> {
                                        override fun onResponse(obj: JsonObject?) {
                                            EpointAppManager.getInstance().quit()
                                        }

                                        override fun onFailure(
                                            code: Int,
                                            errorMessage: String?,
                                            error: JsonObject?
                                        ) {
                                            EpointAppManager.getInstance().quit()
                                        }
                                    }
                                )
                        } else {
                            EpointAppManager.getInstance().quit()
                        }
                    },
                    null
                )
            }
        }
    }

    /**
     * Undoes the EventBus registration made in onActivityCreated and lets the presenter release
     * its resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (EventBus.getDefault()).unregister(this)
        pageControl = null
        presenter?.onDestroy()
    }

    /**
     * Delivered on the main thread, so each branch updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: EventMessage) { //注意是那个msg的包
        when (msg.type) {
            4097 -> {
                // Runs only when data is attached. When the "android" value matches this page's
                // route, a nonzero "bartxtcolor" makes the status bar text dark. A zero, missing
                // or unparsable value parses to 0 and makes it light. The open OU list is then
                // closed whatever the route.
                msg.data?.let {
                    if (TextUtils.equals(
                            (msg.data["android"]).toString(),
                            "/fragment/mainsetting"
                        )
                    ) {
                        if (
                            NumberUtils.parseInt(msg.data["bartxtcolor"], 0) != 0
                        ) {
                            pageControl.setStatusBarTextDark(true)
                        } else {
                            pageControl.setStatusBarTextDark(false)
                        }
                    }
                    if (binding?.flOuList?.visibility == View.VISIBLE) {
                        toggleOuList()
                    }
                }
            }

            4098, 28673 -> {
                // The session id stored in ivHead's tag is compared with the provider's, and the
                // head is redrawn only when they differ. The name is always refreshed.
                // ouChangedSuccess fires only when the OU label actually changes, so repeated
                // messages carrying the same OU do not notify the presenter again.
                with(binding ?: return) {
                    val storedSession = ivHead.tag.toString()
                    val currentSession = commonInfoProvider.sessionId
                    if (!TextUtils.equals(storedSession, currentSession)) {
                        ProfileViewHelper.update(
                            ivHead,
                            tvHead,
                            tvDisplayName.text.toString(),
                            currentSession,
                            -1,
                            0
                        )
                    }
                    tvDisplayName.text = commonInfoProvider.getUserInfo().optString("displayname")
                    val newOuName = commonInfoProvider.getUserInfo().optString("ouname")
                    if (!TextUtils.equals(tvOu.text.toString(), newOuName)) {
                        tvOu.text = newOuName
                        presenter?.ouChangedSuccess()
                    }
                }
            }

            // Re-reads the OU name and rebinds the OU rows through refreshUserInfo.
            4113 -> {
                refreshUserInfo()
            }
        }
    }

    /**
     * Exposes the item binding to the adapter's bind and click code.
     */
    open class OuViewHolder(val binding: OuItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Lazy, so it is built on first access and then shared by every instance. The device row
         * is added only if either auth flag is true at that moment. Insertion order sets the list
         * order: file, device if added, safe, feedback, about, setting, for 5 or 6 rows.
         */
        val items: List<SettingItemBean> by lazy<ArrayList<SettingItemBean>> {
            ArrayList<SettingItemBean>().apply {
                add(
                    SettingItemBean(
                        R.id.setting_item_file,
                        R.mipmap.my_icon_mobilefile,
                        AppContext.getApplication().getString(R.string.phone_file)
                    )
                )
                if (UserSessionManager.getInstance().isCCIMAuth
                    || UserSessionManager.getInstance().isRongYAuth
                ) {
                    add(
                        SettingItemBean(
                            R.id.setting_item_device,
                            R.mipmap.personal_btn_device,
                            AppContext.getApplication().getString(R.string.org_mypc)
                        )
                    )
                }
                add(
                    SettingItemBean(
                        R.id.setting_item_safe,
                        R.mipmap.personal_btn_safe,
                        AppContext.getApplication().getString(R.string.set_account_save)
                    )
                )
                add(
                    SettingItemBean(
                        R.id.setting_item_feedback,
                        R.mipmap.personal_btn_help,
                        AppContext.getApplication().getString(R.string.feedback_title)
                    )
                )
                add(
                    SettingItemBean(
                        R.id.setting_item_about,
                        R.mipmap.my_icon_about,
                        AppContext.getApplication().getString(R.string.about_title)
                    )
                )
                add(
                    SettingItemBean(
                        R.id.setting_item_setting,
                        R.mipmap.personal_btn_setting,
                        AppContext.getApplication().getString(R.string.system_setting)
                    )
                )
            }
        }
    }

}
