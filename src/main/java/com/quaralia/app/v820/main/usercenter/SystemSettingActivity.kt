/*
 * Builds the user-center settings screen. onCreate inflates the binding and fills a list of
 * SettingItemBean rows from intent extras. It then gives that same list to a MineModuleAdapter and
 * starts a silent update check. Row clicks and the logout button both lead to onClick, which picks
 * an action from the clicked view's id. checkUpdate edits the version row in place and then
 * notifies the adapter. onDestroy nulls pageControl and updateChecker, and the async callbacks
 * check those nulls before touching the page.
 */
package com.quaralia.app.v820.main.usercenter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.impl.IMainMine
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import sdk.frame.app.databinding.SystemSettingBinding
import lib.core.app.factory.AdapterRegistry
import app.dialog2.UpdateManager
import app.cert.bzt.AppUtils
import app.net.ResponseCallback
import sdk.frame.module.mini.launch.DeviceListNavigator
import sdk.frame.ui.widget.dialog.DialogUtil
import app.router.Router
import app.service.ServiceLocator
import java.util.LinkedList

@Route(path = "/activity/systemsetting")
open class SystemSettingActivity : FrmBaseActivity() {

    /**
     * Read from the "show_logout" extra and only forwarded to the other-settings page;
     * logoutButton is made visible by initView regardless.
     */
    private var showLogout = false

    /**
     * Read from the "part_time" extra. When true, the login-setting row is added and the device
     * row gets false as its last argument.
     */
    private var partTime = false


    @JvmField
    var binding: SystemSettingBinding? = null


    private var presenter: IMainMine.IPresenter? = null

    /**
     * MineModuleAdapter.
     */
    private var adapter: MineModuleAdapter? = null

    /**
     * Created by the first checkUpdate call that finds pageControl non-null and reused after that.
     * It is destroyed and cleared in onDestroy, so late callbacks can tell the page is gone.
     */
    private var updateChecker: UpdateManager? = null

    /**
     * list数组.
     */
    private val settingItems: MutableList<SettingItemBean> = LinkedList()

    /**
     * Appends five rows, or six with part_time, in display order: account safety, devices,
     * optional login settings, other settings, version update, about. It never clears the list, so
     * it must run once and before initView; a second call would duplicate every row.
     */
    open fun initSettingItems() {
        showLogout = intent.getBooleanExtra("show_logout", false)
        partTime = intent.getBooleanExtra("part_time", false)

        settingItems.add(
            SettingItemBean(
                R.id.setting_item_safe,
                R.mipmap.all_btn_accountsecurity,
                getString(R.string.set_account_save)
            )
        )
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_device,
                R.mipmap.personal_btn_device2,
                getString(R.string.manager_device),
                !partTime
            )
        )
        if (partTime) {
            settingItems.add(
                SettingItemBean(
                    R.id.setting_item_login,
                    R.mipmap.all_btn_loginsetup,
                    getString(R.string.setting_login),
                    partTime
                )
            )
        }
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_setting,
                R.mipmap.all_btn_othersettings,
                getString(R.string.user_center_other_setting),
                true
            )
        )
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_version,
                R.mipmap.all_btn_update,
                getString(R.string.about_text_update)
            )
        )

        settingItems.add(
            SettingItemBean(
                R.id.setting_item_about,
                R.mipmap.all_btn_aboutus,
                getString(R.string.about_title)
            )
        )
    }

    fun getSettingItems(): MutableList<SettingItemBean> {
        return settingItems
    }


    fun setAdapter(adapter: MineModuleAdapter?) {
        this.adapter = adapter
    }

    fun getAdapter(): MineModuleAdapter? {
        return adapter
    }

    /**
     * Needs binding set and initSettingItems already run. If binding is null, the whole block is
     * skipped and the list gets no adapter and no click handling.
     */
    open fun initView() {
        pageControl?.navBar?.hide()
        pageControl?.contentView?.setBackgroundResource(R.color.main_fragment_grey_background)
        binding?.apply {
            versionText.text = "V" + AppUtils.getVersionName(this@SystemSettingActivity)
            logoutButton.visibility = View.VISIBLE
            logoutButton.setOnClickListener { view -> onClick(view) }
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter comes from a registry lookup by name and is cast to MineModuleAdapter.
            // It receives the same list instance, not a copy, so later edits to rows reach it.
            setAdapter(AdapterRegistry.createAdapter("MineModuleAdapter", getSettingItems()) as MineModuleAdapter?);
            recyclerView.adapter = getAdapter()
            // A row click is forwarded to onClick as its view. The row only reacts if that view's
            // id matches one of onClick's branches, and a null view is dropped.
            getAdapter()?.setItemClickListener { adapter: RecyclerView.Adapter<*>, view: View?, position: Int ->
                if (view != null) {
                    onItemClick(adapter, view, position)
                }
            }
        }

    }

    private fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        view.let { it1 -> onClick(it1) }
    }

    /**
     * Quits the app after push unregistration has been attempted. When the permission below is
     * present, quit runs in both the success and failure callbacks; without it, quit runs at once.
     */
    private fun logoutAndExit(dialog: DialogInterface, which: Int) {
        if (ServiceLocator.getService(ICommonInfoProvider::class.java)
                .hasPermission("epointpush")
        ) {
            val params: MutableMap<String, String> = HashMap()
            params["method"] = "unRegisterPush"
            Router.getInstance()
                .routePathWithParams(
                    pageControl.getContext(),
                    "epointpush.provider.operation",
                    params,
                    object : ResponseCallback<JsonObject> {
                        override fun onResponse(response: JsonObject?) {
                            EpointAppManager.getInstance().quit()
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String?, response: JsonObject?) {
                            EpointAppManager.getInstance().quit()
                        }
                    })
        } else {
            EpointAppManager.getInstance().quit()
        }
    }

    /**
     * Shared dispatcher for row views and the logout button. It tests the view id against each
     * known id in turn, and an id that matches none of them does nothing.
     */
    open fun onClick(btn: View) {
        val id = btn.id
        if (id == R.id.setting_item_device) {
            DeviceListNavigator.openDeviceList(
                pageControl.getContext(),
                pageControl.context.getString(R.string.mini_devicelist),
                false
            )
        } else if (id == R.id.setting_item_safe) {
            PageRouter.getsInstance().build("/activity/securitysetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        } else if (id == R.id.setting_item_setting) {
            PageRouter.getsInstance().build("/activity/othersetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("show_logout", showLogout)
                .navigation(activity)
        } else if (id == R.id.setting_item_version) {
            // false makes this a foreground check, which shows a loading dialog and progress, and
            // may show the update prompt.
            checkUpdate(false)
        } else if (id == R.id.setting_item_about) {
            PageRouter.getsInstance().build("/activity/aboutActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        } else if (id == R.id.setting_item_login) {
            PageRouter.getsInstance().build("/activity/loginSettingActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        } else if (id == R.id.btn_logout) {
            // Logout runs only from the positive button of this confirmation; the negative action
            // is null.
            DialogUtil.showConfirm(
                pageControl.getContext(),
                pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.user_quit),
                { dialog: DialogInterface, which: Int ->
                    logoutAndExit(
                        dialog,
                        which
                    )
                }, null
            )
        }
    }


    /**
     * 检查版本更新
     *
     * @param isBackground 是否为静默检测，false/主动点击检测
     */
    open fun checkUpdate(isBackground: Boolean) {
        // Silent mode and the no-update toast are set once, when the manager is created. Progress
        // display is set again on every call below.
        if (pageControl != null && updateChecker == null) {
            updateChecker =
                UpdateManager(pageControl)
            updateChecker?.setSilent(true)
            updateChecker?.setShowNoUpdateToast(true)
        }
        updateChecker?.setShowProgress(!isBackground)
        // A check already in progress ends this call before any loading dialog appears, so
        // repeated taps start no second request.
        if (updateChecker != null && updateChecker?.isChecking()!!) {
            return
        }
        if (!isBackground) {
            showLoading(getString(R.string.about_checkupdate))
        }
        updateChecker?.requestUpdate(object : ResponseCallback<UpdateBean> {
            override fun onResponse(response: UpdateBean?) {
                hideLoading()
                // After onDestroy the manager is null, so a late response stops here and never
                // touches the list or the adapter.
                if (updateChecker == null) return
                for (item in getSettingItems()) {
                    if (item.viewId == R.id.setting_item_version) {
                        val hasNew = updateChecker!!.hasNewVersion()
                        // Skips the row when its badge already matches the result, where rightIcon
                        // -1 means no badge. Example: rightIcon -1 and hasNew false gives false ==
                        // false, so the loop continues with no redraw.
                        if (item.rightIcon != -1 == hasNew) {
                            continue
                        }

                        if (hasNew) {
                            item.rightIcon = R.mipmap.settings_icon_new
                        } else {
                            item.rightIcon = -1
                        }
                        getAdapter()?.notifyDataSetChanged()
                    }
                }
                //静默检测时不弹更新框
                if (isBackground) {
                    // The silent check from onCreate only updates the badge and never shows the
                    // update prompt.
                    return
                }
                updateChecker?.showUpdateIfNeeded()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, response: JsonObject?) {
                if (pageControl == null) {
                    return
                }
                hideLoading()
                pageControl.showError(errorMessage)
            }
        })
    }

    /**
     * Order matters: the binding must exist before initView, and the list must be filled before
     * initView hands it to the adapter. The last call runs the update check in background mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SystemSettingBinding.inflate(layoutInflater)
        setLayout(binding!!.root)
        initSettingItems()
        initView()
        checkUpdate(true)
    }

    override fun onDestroy() {
        if (pageControl != null) pageControl.hideLoading()
        pageControl = null
        if (presenter != null) presenter?.onDestroy()
        // Destroying and then clearing the manager makes a pending onResponse return at its null
        // check.
        if (updateChecker != null) updateChecker!!.destroy()
        updateChecker = null
        super.onDestroy()
    }

}
