/*
 * Shows the user center screen: display name, avatar, current organizational unit, a list of
 * setting entries and an optional logout button, and turns taps into page navigation, toasts or a
 * logout. onViewCreated reads the arguments, creates a presenter by name through AdapterRegistry,
 * builds the views, fills the setting list, then starts the presenter, which calls back into
 * setUserInfo and showOuList. Picking a unit from the dropdown calls the presenter's changeOU.
 * EventBus messages received on the main thread re-read user info from the common info provider,
 * adjust the status bar text and close the unit dropdown. The binding exists from onCreateView on,
 * and each method that touches views returns early or skips work while it is null.
 */
package app.usercenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.view.FileManageActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import app.platform.ui.base.BaseFragment
import core.mobile.app.base.DeviceManager
import core.mobile.app.contract.MineView
import core.mobile.app.databinding.FragmentUsercenterBinding
import core.mobile.app.databinding.ItemOuBinding
import lib.core.app.factory.AdapterRegistry
import app.util.AvatarLoader
import app.util.ViewUtils
import app.cert.bzt.AppUtils
import app.net.ResponseCallback
import app.platform.frame.event.EventMessage
import app.base.util.NumberUtils
import app.base.util.DensityUtil
import app.router.Router
import app.service.ServiceLocator
import sdk.frame.ui.widget.dialog.DialogUtil
import shared.core.frame.util.toast.ToastUtil
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/usercenter")
open class UserCenterFragment : BaseFragment(), MineView {

    /**
     * Set only in onCreateView; the private setter keeps other classes from replacing the view
     * tree this fragment reads.
     */
    var binding: FragmentUsercenterBinding? = null
        private set

    var showLogout = false
    /**
     * Starts at 1.0, but whenever arguments exist it is read and then multiplied by 0.8. A
     * width_rate of 1.0, or no width_rate at all, becomes 0.8, so setupViews shrinks a 20 px
     * margin to 16 px; without any arguments it stays 1.0 and margins are left alone.
     */
    var widthRate = 1.0
    var drawer = false

    var presenter: IMainMine.IPresenter? = null
        private set
    var adapter: MineModuleAdapter? = null
    /**
     * Backing list for the settings adapter; onViewCreated clears it before refilling, so running
     * onViewCreated again does not duplicate the entries.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()
    /**
     * True only after showOuList received two or more units; forwarded to the system settings page
     * as "part_time".
     */
    var partTime = false

    /**
     * Resolved when the fragment is constructed, and the !! throws right then if no provider is
     * registered.
     */
    private val infoProvider: ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)!!

    /**
     * The binding is inflated and handed to the base class through setContentView, while the view
     * returned is whatever the base class created. Registration is guarded because EventBus throws
     * when the same subscriber registers twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentUsercenterBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    /**
     * Tears down in reverse: stops receiving events, drops pageControl, then lets the presenter
     * release its own resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pageControl = null
        if (presenter != null) {
            presenter!!.onDestroy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: EventMessage) {
        when (msg.type) {
            // For type 4097 the status bar text is switched only when the message targets this
            // fragment's route; a bartxtcolor of 0, which is also the fallback passed to
            // NumberUtils.toInt, gives light text, and any other value gives dark text.
            4097 -> {
                val data = msg.data
                if (data != null) {
                    if (TextUtils.equals(data["android"].toString(), "/fragment/usercenter")) {
                        val bartxtcolor = NumberUtils.toInt(data["bartxtcolor"], 0)
                        if (bartxtcolor == 0) {
                            pageControl!!.setStatusBarTextDark(false)
                        } else {
                            pageControl!!.setStatusBarTextDark(true)
                        }
                    }
                    // Runs for any 4097 message with data, whatever route it names, so an open
                    // unit dropdown is closed by each such event.
                    if (binding != null && binding!!.flOuList.visibility == View.VISIBLE) {
                        toggleOuList()
                    }
                }
            }
            // Name and avatar are always redrawn here, but ouChangedSuccess fires only when the
            // rebuilt unit text differs from what tvOu shows, so repeated events for the same unit
            // notify the presenter once.
            4098, 28673 -> if (binding != null) {
                val jsonObject = infoProvider.userInfo
                binding!!.tvDisplayName.text = jsonObject.optString("displayname")
                AvatarLoader.load(
                    binding!!.ivAvatarBg, binding!!.ivAvatar, binding!!.tvDisplayName.text.toString(),
                    jsonObject.optString("src"), jsonObject.optString("backgroundcolor"),
                    infoProvider.sessionId, ViewUtils.parseBoolean(jsonObject.optString("photoexist"))
                )
                val curOuTitle = jsonObject.optString("title")
                // Example: ouname "Sales" with title "Lead" gives "Sales-Lead"; an empty title
                // gives just "Sales".
                val curOu = if (TextUtils.isEmpty(curOuTitle)) jsonObject.optString("ouname")
                    else jsonObject.optString("ouname") + "-" + curOuTitle
                if (!TextUtils.equals(binding!!.tvOu.text.toString(), curOu)) {
                    binding!!.tvOu.text = curOu
                    if (presenter != null) {
                        presenter!!.ouChangedSuccess()
                    }
                }
            }
            4113 -> refreshOuName()
        }
    }

    /**
     * Order matters here: widthRate and drawer must be read before setupViews uses them, and the
     * list must be filled before the presenter starts and can push data back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            showLogout = arguments!!.getBoolean("show_logout")
            widthRate = arguments!!.getDouble("width_rate", 1.0)
            widthRate *= 0.8
            drawer = arguments!!.getBoolean("is_drawer")
        }
        // The cast to a nullable type lets a null result through, leaving presenter null so the
        // later presenter?. calls do nothing; an object of another type would throw
        // ClassCastException instead.
        presenter = AdapterRegistry.presenters.create("MainMinePresenter", pageControl, this) as IMainMine.IPresenter?
        setupViews()
        settingItems.clear()
        initSettingItems()
        presenter?.start()
    }

    /**
     * Wires all static views. The click handlers registered here all go to onClick, which chooses
     * an action by the view id.
     */
    override fun setupViews() {
        if (pageControl != null) {
            pageControl!!.navBar?.hide()
        }
        val binding = this.binding ?: return
        // Strict bounds, so the default 1.0 and any value at or below 0 leave the XML margins
        // unchanged.
        if (0 < widthRate && widthRate < 1) {
            val ivAvatarBgLayoutParams: ViewGroup.LayoutParams = binding.ivAvatarBg.getLayoutParams()
            if (ivAvatarBgLayoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = ivAvatarBgLayoutParams
                // Converting with toInt truncates, so 25 px at a rate of 0.8 becomes 20, and 13 px
                // becomes 10 rather than 10.4.
                marginLayoutParams.marginEnd = (marginLayoutParams.marginEnd * widthRate).toInt()
                marginLayoutParams.marginStart = (marginLayoutParams.marginStart * widthRate).toInt()
            }

            val ivCardLayoutParams: ViewGroup.LayoutParams = binding.ivCard.getLayoutParams()
            if (ivCardLayoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = ivCardLayoutParams
                marginLayoutParams.marginEnd = (marginLayoutParams.marginEnd * widthRate).toInt()
                marginLayoutParams.marginStart = (marginLayoutParams.marginStart * widthRate).toInt()
            }

            val ivEditLayoutParams: ViewGroup.LayoutParams = binding.ivEdit.getLayoutParams()
            if (ivEditLayoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = ivEditLayoutParams
                marginLayoutParams.marginEnd = (marginLayoutParams.marginEnd * widthRate).toInt()
                marginLayoutParams.marginStart = (marginLayoutParams.marginStart * widthRate).toInt()
            }
        }
        binding.ivEdit.setOnClickListener(this::onClick)
        binding.ivAvatar.setOnClickListener(this::onClick)
        binding.ivAvatarBg.setOnClickListener(this::onClick)
        binding.tvDisplayName.setOnClickListener(this::onClick)
        binding.ivCard.setOnClickListener(this::onClick)
        if (showLogout) {
            binding.btnLogout.visibility = View.VISIBLE
            binding.btnLogout.setOnClickListener(this::onClick)
        } else {
            binding.btnLogout.visibility = View.GONE
        }
        binding.rvSettings.layoutManager = LinearLayoutManager(context)
        // The adapter is created by name around settingItems before initSettingItems fills it, and
        // item clicks are forwarded to onClick with the tapped view, so dispatch again depends on
        // that view's id.
        adapter = AdapterRegistry.adapters.create("MineModuleAdapter", settingItems) as MineModuleAdapter?
        binding.rvSettings.adapter = adapter
        adapter?.setItemClickListener { _, view, _ -> if (view != null) onClick(view) }

        // Cloning the root first keeps every constraint from the layout file, so only these edits
        // change: edit and card icons pinned 30dp below the parent top with their bottom
        // constraints dropped, and the display name freed from its end constraint.
        if (drawer) {
            val set = ConstraintSet()
            set.clone(binding.clRoot)
            set.connect(R.id.iv_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, DensityUtil.dipToPx(30f))
            set.clear(R.id.iv_edit, ConstraintSet.BOTTOM)
            set.connect(R.id.iv_card, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, DensityUtil.dipToPx(30f))
            set.clear(R.id.iv_card, ConstraintSet.BOTTOM)
            set.clear(R.id.tv_displayname, ConstraintSet.END)
            set.applyTo(binding.clRoot)
        }
        // Applied once the layout is known, so a long unit name is shortened in the middle to fit
        // the default two lines.
        dealMiddleNoEffect(binding.tvOu)
    }

    /**
     * Entries appear in the order added: offline files, then a help entry, then system settings.
     * Mini mode adds a help center entry plus office settings, and otherwise the same helper id
     * carries the feedback title; onClick checks the mode again to pick the matching toast.
     */
    open fun initSettingItems() {
        val offlineFileTitle = getString(R.string.offline_file)
        settingItems.add(SettingItemBean(R.id.setting_item_file, R.mipmap.mine_icon_offlinedocument, offlineFileTitle, true))
        if (AppUtils.isMiniMode()) {
            val helpCenterTitle = getString(R.string.help_center)
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help,
                helpCenterTitle))
            val officeTitle = getString(R.string.setting_office)
            settingItems.add(SettingItemBean(R.id.setting_item_office, R.mipmap.mine_btn_officesetup,
                officeTitle))
        } else {
            val feedbackTitle = getString(R.string.feedback_title)
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help,
                feedbackTitle))
        }
        val systemTitle = getString(R.string.system_setting)
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.mine_btn_systemsetup, systemTitle))
    }

    /**
     * An empty or null title shows the unit name alone; otherwise name and title are joined with
     * "-", the same format the event handler and refreshOuName build.
     */
    override fun setUserInfo(name: String?, ouName: String?, sessionId: String?, title: String?) {
        val binding = this.binding ?: return
        binding.tvOu.apply {
            if (TextUtils.isEmpty(title)) {
                text = ouName
            } else {
                text = "$ouName-$title"
            }
        }

        binding.tvDisplayName.text = name

        // Name and session come from the presenter's arguments, while avatar source, background
        // color and the photo-exists flag come from the provider's current user info; a null name
        // is passed to the loader as an empty string.
        val jsonObject = infoProvider.userInfo
        jsonObject.let {
            AvatarLoader.load(binding.ivAvatarBg, binding.ivAvatar, name ?: "",
                it.optString("src"), it.optString("backgroundcolor"),
                sessionId, ViewUtils.parseBoolean(it.optString("photoexist")))
        }
    }

    /**
     * The dropdown frame is always hidden first. With a null list or fewer than two units the
     * arrow is hidden and tvOu stops taking clicks, so the dropdown cannot be opened.
     */
    override fun showOuList(ouList: List<Map<String, String>?>?) {
        val binding = this.binding ?: return
        binding.flOuList.visibility = View.INVISIBLE
        if (ouList == null || ouList.size < 2) {
            // 单部门
            binding.ivShowOus.visibility = View.INVISIBLE
            binding.tvOu.isClickable = false
            partTime = false
            return
        }
        // 多部门
        partTime = true
        binding.ivShowOus.visibility = View.VISIBLE
        binding.ivShowOus.setOnClickListener(this::onClick)
        binding.tvOu.setOnClickListener(this::onClick)
        binding.rvOuList.layoutManager = LinearLayoutManager(context)
        // The adapter captures this ouList; later refreshes rebind rows from these same maps
        // rather than asking the presenter for a new list.
        binding.rvOuList.adapter = object : RecyclerView.Adapter<OuViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuViewHolder {
                val binding = ItemOuBinding.inflate(layoutInflater, parent, false)
                val holder = OuViewHolder(binding)
                // The position is read from the holder when the tap happens, not when the row is
                // created, so a recycled holder still picks the unit it currently shows.
                binding.root.setOnClickListener { v: View? ->
                    val item = ouList[holder.layoutPosition]
                    // A null entry throws at item!!; otherwise the unit's "ouguid" goes to the
                    // presenter and the dropdown closes.
                    presenter?.changeOU(item!!["ouguid"])
                    toggleOuList()
                }
                return holder
            }

            override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                val item = ouList[position]
                val binding = holder.binding
                val name = item!!["fullouname"]
                binding.tvOuName.text = name
                // Only rows whose "isLogin" is exactly "1" are drawn blue with a check mark; every
                // other row is reset to grey and unchecked, because holders are rebound.
                if (TextUtils.equals(item["isLogin"], "1")) {
                    binding.tvOuName.setTextColor(ContextCompat.getColor(binding.tvOuName.context,
                        R.color.blue_1C58E6))
                    binding.ivCheck.visibility = View.VISIBLE
                } else {
                    binding.tvOuName.setTextColor(ContextCompat.getColor(binding.tvOuName.context,
                        R.color.grey_2E3034))
                    binding.ivCheck.visibility = View.INVISIBLE
                }
                if (TextUtils.isEmpty(item["title"])) {
                    binding.tvTitle.visibility = View.GONE
                } else {
                    binding.tvTitle.visibility = View.VISIBLE
                }
                binding.tvTitle.text = item["title"]
            }

            override fun getItemCount(): Int {
                return ouList.size
            }

            // Returning the position gives each row its own view type, so RecyclerView never
            // reuses a holder from one position at another.
            override fun getItemViewType(position: Int): Int {
                return position
            }
        }
    }

    /**
     * Both directions run for 200 ms and move the list 100 px vertically while fading alpha.
     * Closing keeps the frame visible until the animation ends so the fade can be seen, but resets
     * the arrow at once; opening makes the frame visible first so the fade-in shows.
     */
    open fun toggleOuList() {
        val binding = this.binding ?: return
        if (binding.flOuList.visibility == View.VISIBLE) {
            val set = AnimatorSet()
            set.playTogether(ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 1F, 0.7f, 0F),
                ObjectAnimator.ofFloat(binding.rvOuList, "translationY", 0F, -100F))
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hiding the frame in onAnimationEnd rather than at start keeps the closing
                    // fade on screen.
                    binding.flOuList.visibility = View.INVISIBLE
                }
            })
            set.setDuration(200).start()
            binding.ivShowOus.rotation = 0F
        } else {
            binding.flOuList.visibility = View.VISIBLE
            binding.ivShowOus.rotation = 180F
            val set = AnimatorSet()
            set.playTogether(ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 0F, 0.7f, 1F),
                ObjectAnimator.ofFloat(binding.rvOuList, "translationY", -100F, 0F))
            set.setDuration(200).start()
        }
    }

    /**
     * Rebuilds the unit text straight from provider data and rebinds the dropdown rows; it does
     * not call ouChangedSuccess, unlike the 4098 and 28673 event path.
     */
    open fun refreshOuName() {
        val curOuName = infoProvider.userInfo.optString("ouname")
        val curOuTitle = infoProvider.userInfo.optString("title")
        if (TextUtils.isEmpty(curOuTitle)) {
            binding?.tvOu?.text = curOuName
        } else {
            binding?.tvOu?.text = "$curOuName-$curOuTitle"
        }
        binding?.rvOuList?.adapter?.notifyDataSetChanged()
    }

    /**
     * Each navigation or toast branch first asks the main host, if any, to collapse. Ids with no
     * branch fall into the empty else and do nothing.
     */
    open fun onClick(view: View) {
        when (view.id) {
            R.id.iv_edit -> {
                getMainHost()?.collapse()
                if (AppUtils.isMiniMode()) {
                    ToastUtil.show(pageControl.context,
                        pageControl.resources.getString(R.string.mini_perinfoedit), false)
                } else {
                    PageRouter.getsInstance().build("/activity/personalinfo")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .navigation(activity)
                }
            }
            R.id.iv_card -> {
                getMainHost()?.collapse()
                ToastUtil.show(pageControl.context,
                    pageControl.resources.getString(R.string.mini_mycard), false)
            }
            R.id.setting_item_file -> {
                getMainHost()?.collapse()
                FileManageActivity.go(pageControl.context)
            }
            R.id.setting_item_device -> {
                getMainHost()?.collapse()
                DeviceManager.open(pageControl)
            }
            R.id.setting_item_safe -> {
                getMainHost()?.collapse()
                PageRouter.getsInstance().build("/activity/securitysetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(activity)
            }
            // The settings page receives showLogout and partTime as they are at the moment of the
            // tap.
            R.id.setting_item_setting -> {
                getMainHost()?.collapse()
                PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withBoolean("show_logout", showLogout)
                    .withBoolean("part_time", partTime)
                    .navigation(activity)
            }
            R.id.setting_item_feedback -> {
                getMainHost()?.collapse()
                ToastUtil.show(pageControl.context,
                    pageControl.resources.getString(R.string.mini_feedback), false)
            }
            // Matches initSettingItems: in mini mode the helper entry shows the help center tip,
            // otherwise the feedback tip.
            R.id.setting_item_helper -> {
                getMainHost()?.collapse()
                val helpTip: String = if (AppUtils.isMiniMode()) {
                    pageControl.resources.getString(R.string.mini_helpcenter)
                } else {
                    pageControl.resources.getString(R.string.mini_feedback)
                }
                ToastUtil.show(pageControl.context, helpTip, false)
            }
            R.id.setting_item_about -> {
                getMainHost()?.collapse()
                PageRouter.getsInstance().build("/activity/aboutActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(activity)
            }
            R.id.setting_item_office -> {
                getMainHost()?.collapse()
                ToastUtil.show(pageControl.context,
                    pageControl.resources.getString(R.string.mini_officesetting), false)
            }
            R.id.setting_item_login -> {
                getMainHost()?.collapse()
                PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(activity)
            }
            // The arrow, the unit text and the dropdown frame all open or close the same list.
            R.id.iv_show_ous, R.id.tv_ou, R.id.fl_ou_list -> toggleOuList()
            // The confirm callback runs logoutAndExit; passing null as the last argument attaches
            // no handler for that button.
            R.id.btn_logout -> DialogUtil.showConfirm(pageControl.context,
                pageControl.context.getString(R.string.prompt),
                pageControl.context.getString(R.string.user_quit),
                { dialog: DialogInterface, which: Int -> logoutAndExit(dialog, which) }, null)
            else -> {}
        }
    }

    /**
     * With push permission, push unregistration is requested through the router, and the app exits
     * on both response and failure, so a failed unregister never blocks exit. Without the
     * permission it exits at once.
     */
    private fun logoutAndExit(dialog: DialogInterface, which: Int) {
        if (infoProvider.hasPermission("epointpush")) {
            val pushParamsMap: MutableMap<String, String> = HashMap()
            pushParamsMap["method"] = "unRegisterPush"
            Router.getInstance().routePathWithParams(pageControl.context, "epointpush.provider.operation", pushParamsMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        EpointAppManager.getInstance().exitApp()
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String?, errorResponse: JsonObject?) {
                        EpointAppManager.getInstance().exitApp()
                    }
                })
        } else {
            EpointAppManager.getInstance().exitApp()
        }
    }

    /**
     * Holds the item binding so onBindViewHolder can reach the name, title and check views
     * directly.
     */
    class OuViewHolder(val binding: ItemOuBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 用于处理文本长度过长时，构造保留头尾信息而截断中间的文本
     *
     * @param maxLine 限定的最大行数
     */
    open fun dealMiddleNoEffect(tv: TextView, maxLine: Int = 2) {

        /**
         * The listener removes itself on its first layout pass, so the shortening runs once per
         * call even though global layout fires many times.
         */
        val vto = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The observer taken before the view was attached is dead by now; ask the view again.
                val vto = tv.viewTreeObserver
                try {
                    if (vto.isAlive) {
                        vto.removeOnGlobalLayoutListener(this)
                    }

                    // Worked example: if the end of line maxLine is at index 40, allTitleSize is
                    // 36 and halfSize is 18. The result keeps the first 15 and last 15 characters
                    // around "...", 33 characters in all. getLineEnd is 0-based, so index maxLine - 1
                    // is the end of line maxLine. If halfSize is under 3, subSequence throws, and the
                    // catch below swallows it, leaving the text unchanged.
                    if (vto.isAlive && tv.lineCount > maxLine) {
                        val lineEndIndex = tv.layout.getLineEnd(maxLine - 1)//获取指定行数的末尾位置
                        val text = tv.text
                        var allTitleSize = lineEndIndex - 4
                        val halfSize = allTitleSize/2
                        val substring = "${text.subSequence(0,(halfSize-3))}...${text.subSequence(text.length-halfSize+3,text.length)}"
                        tv.text = substring
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
