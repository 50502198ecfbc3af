/*
 * Lets the user switch the platform environment by entering a name, server URL and access key,
 * either typed, scanned, or picked from a recommended list or a personal list. Save checks that no
 * field is empty, then hands the URL and key to a presenter created by name. The presenter calls
 * back through showConfig, showEnvDialog, onConfigUpdated and showError. The recommended list
 * comes from the ConfigStore value "platform-environment-list", falling back to a locally cached
 * copy. On a successful update the entered name becomes the current app name and, unless it is a
 * recommended name, is stored in the personal list.
 */
package com.quaralia.app.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.bean.PlatformBean
import com.quaralia.app.impl.IChangeEnv
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import app.core.main.contract.ChangeEnvView
import shared.platform.app.databinding.ActivityChangeEnvBinding
import lib.core.app.factory.AdapterRegistry
import app.util.JsonTextUtils
import app.util.ViewUtils
import app.base.ConfigStore
import shared.core.frame.util.toast.ToastUtil
import app.scan.ScanLauncher
import sdk.frame.ui.widget.dialog.DialogUtil

@Route(path = "/activity/changeenv")
open class ChangeEnvironmentActivity : FrmBaseActivity(), ChangeEnvView {

    /**
     * Set in initBinding and cleared in onDestroy, so getBinding only works between those two
     * calls.
     */
    private var binding: ActivityChangeEnvBinding ?= null

    private var presenter: IChangeEnv.IPresenter? = null
    /**
     * Its names fill the recommend popup, and isNameUnique checks against it.
     */
    var recommendPlatforms: MutableList<PlatformBean>? = null
    /**
     * After initView this is never null, because loadMyselfPlatforms always returns a list; while
     * it is null, saveMyselfPlatform does nothing.
     */
    var myselfPlatforms: MutableList<PlatformBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView uses getBinding, so the binding must exist first.
        initBinding()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    open fun initBinding() {
        binding = ActivityChangeEnvBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding!!.btnSave.setOnClickListener(::saveEnv)
        binding!!.btnReset.setOnClickListener(::reSet)
        binding!!.btnScanUrl.setOnClickListener(::scan)
        // Both scan buttons share one handler, which tells them apart by the clicked view.
        binding!!.btnScanKey.setOnClickListener(::scan)
        binding!!.btnRecommend.setOnClickListener(::showRecommendPop)
        binding!!.btnMyself.setOnClickListener(::showMyselfPop)
        binding!!.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    fun getBinding(): ActivityChangeEnvBinding {
        return binding!!
    }

    /**
     * 初始化view。
     */
    open fun initView() {
        pageControl.getNavBar().hide()
        // The cast throws if the registry returns something that is not an IChangeEnv.IPresenter.
        presenter = AdapterRegistry.presenter.newInstance("ChangeEnvPresenter", pageControl, this) as IChangeEnv.IPresenter
        presenter!!.start()

        recommendPlatforms = loadRecommendPlatforms()
        myselfPlatforms = loadMyselfPlatforms()
        // The quick-pick buttons are only ever made visible here, and only when their list has
        // entries.
        if (!recommendPlatforms.isNullOrEmpty()) {
            getBinding().btnRecommend.visibility = View.VISIBLE
        }

        if (!myselfPlatforms.isNullOrEmpty()) {
            getBinding().btnMyself.visibility = View.VISIBLE
        }
    }

    /**
     * 从配置中读取推荐平台列表（优先使用配置中的列表并缓存到本地，其次使用本地缓存）。
     */
    open fun loadRecommendPlatforms(): MutableList<PlatformBean> {
        // A non-empty remote value is cached under the local key before it is parsed, so a later
        // empty remote value falls back to the last cached copy; a parse failure gives an empty
        // list rather than null, which skips the fallback.
        var json = ConfigStore.getString("platform-environment-list").takeIf { with(ViewUtils) { it.isNotEmpty() } }
        var recommendList = json?.also {
            JsonTextUtils.saveStringWithOptions("platform-environment-local", it)
        }?.let {
            try {
                parsePlatforms(it)
            } catch (exception: Exception) {
                ArrayList()
            }
        }

        // This is null only when the remote value was empty, for example "" gives json = null,
        // then recommendList = null, and the local cache is read.
        if (recommendList == null) {
            json = ConfigStore.getString("platform-environment-local").takeIf { with(ViewUtils) { it.isNotEmpty() } }
            recommendList = json?.let {
                try {
                    parsePlatforms(it)
                } catch (exception: Exception) {
                    ArrayList()
                }
            } ?: ArrayList()
        }
        return recommendList ?: ArrayList()
    }

    /**
     * 从本地配置获取个人自定义的平台信息。
     */
    open fun loadMyselfPlatforms(): MutableList<PlatformBean> {
        // There is no emptiness check here; any parse exception gives an empty list.
        val json = ConfigStore.getString("platform-environment-myself")
        return try {
            parsePlatforms(json)
        } catch (exception: Exception) {
            ArrayList()
        }
    }

    /**
     * 将平台列表的json解析成对象
     */
    open fun parsePlatforms(str: String): MutableList<PlatformBean> {
        // The TypeToken keeps the generic element type, so Gson builds PlatformBean items instead
        // of maps; a null result becomes an empty list.
        return Gson().fromJson(str, object : TypeToken<MutableList<PlatformBean>>() {}.type) ?: ArrayList()
    }

    /**
     * 点击下拉列表的选项。加载数据到输入框中。
     */
    private fun onPlatformItemClicked(
        anchorView: View,
        popup: QMUIPopup?,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Only the recommend button selects the recommended list; any other anchor uses the
        // personal list.
        val list = if (anchorView == getBinding().btnRecommend) {
            recommendPlatforms
        } else {
            myselfPlatforms
        }
        //根据列表索引找到数据，同步到输入框中。
        val platform = if (position >= 0 && position < list!!.size) {
            list!![position]
        } else {
            PlatformBean("", "", "")
        }
        // Destructured as name, URL, key, the same order used to build the bean in
        // saveMyselfPlatform.
        val (name, platformUrl, platformKey) = platform
        fillFields(name, platformUrl, platformKey)
        popup?.dismiss()
    }

    /**
     * 显示快速切换的列表下拉框。
     * @param v 锚定视图
     * @param data 下拉列表的数据
     */
    open fun showPlatformPopup(v: View, data: List<String>) {
        // The click listener captures this variable and reads it at click time, so it sees the
        // popup assigned at the end of this method.
        var popup: QMUIPopup? = null
        val adapter = ArrayAdapter(context, R.layout.layout_simple_list, data)
        val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onPlatformItemClicked(v, popup, parent, view, position, id)
        }
        // Width is 250 dp and height is 60% of the screen height, for example 1200 px on a 2000 px
        // screen.
        val listPopup = QMUIPopups.listPopup(
            context,
            QMUIDisplayHelper.dp2px(context, 250),
            (QMUIDisplayHelper.getScreenHeight(context) * 0.6f).toInt(),
            adapter,
            onItemClickListener
        )
        listPopup.animStyle(4)
        listPopup.preferredDirection(1)
        listPopup.show(v)
        listPopup.dimAmount(0.3f)
        popup = listPopup
    }

    /**
     * 保存平台信息
     */
    open fun saveMyselfPlatform(name: String, platformUrl: String, platformKey: String) {
        // Drops any entry with the same exact name, then appends the new one, so re-saving moves
        // it to the end: saving A into [A, B] gives [B, A'] and persists that whole list as JSON.
        myselfPlatforms = myselfPlatforms?.let { oldList ->
            val finalList = ArrayList<PlatformBean>()
            for (item in oldList) {
                if (item.name == name) {
                    continue
                }
                finalList.add(item)
            }
            finalList.add(PlatformBean(name, platformUrl, platformKey))
            JsonTextUtils.saveStringWithOptions("platform-environment-myself", Gson().toJson(finalList))
            finalList
        }
    }

    open fun getCurrentAppName(): String {
        // Falls back to the app_name resource when no current name has been stored.
        return ConfigStore.getString("current-env-app-name").takeIf { !it.isNullOrEmpty() } ?: getString(R.string.app_name)
    }

    open fun scan(view: View) {
        if (view == getBinding().btnScanUrl) {
            ScanLauncher.launch(true, null) {
                // The scan result overwrites the URL field as is.
                getBinding().etPlatformUrl.setText(it)
            }
        } else if (view == getBinding().btnScanKey) {
            ScanLauncher.launch(true, null) {
                getBinding().etPlatformKey.setText(it)
            }
        }
    }


    open fun showRecommendPop(view: View) {
        showPlatformPopup(view, extractNames(recommendPlatforms))
    }

    open fun showMyselfPop(view: View) {
        showPlatformPopup(view, extractNames(myselfPlatforms))
    }

    /**
     * A null list gives no names; the order matches the list, so a popup position indexes straight
     * into it.
     */
    open fun extractNames(list: MutableList<PlatformBean>?): ArrayList<String> {
        val names = ArrayList<String>()
        list?.let {
            for (item in it) {
                names.add(item.name)
            }
        }
        return names
    }

    open fun saveEnv(view: View) {
        val name = getBinding().etPlatformName.text.toString().trim()
        val platformUrl = getBinding().etPlatformUrl.text.toString().trim()
        val platformKey = getBinding().etPlatformKey.text.toString().trim()

        // Checks stop at the first empty field, so only one toast shows, in the order name, URL,
        // key. The name is only checked here; onConfigUpdated reads it again from the field.
        if (validateAll(
                arrayOf(
                    name to getString(R.string.change_platform_name),
                    platformUrl to getString(R.string.change_platform_url),
                    platformKey to getString(R.string.change_platform_appKey)
                )
            )
        ) {
            presenter?.clickSave(platformUrl, platformKey)
        }
    }

    /**
     * Stops at the first failing pair, so at most one toast is shown.
     */
    open fun validateAll(checkInfoArray: Array<Pair<String, String>>): Boolean {
        checkInfoArray.forEach {
            if (!checkField(it)) {
                return false
            }
        }
        return true
    }

    /**
     * 检查是否有空值
     * @return true，非空值。 false，空值
     */
    open fun checkField(info: Pair<String, String>): Boolean {
        // When the value (first) is empty, the label (second) is shown as the toast.
        return if (with(ViewUtils) { info.first.isNotEmpty() }) {
            true
        } else {
            ToastUtil.show(info.second)
            false
        }
    }

    open fun reSet(view: View) {
        // The presenter reset runs only if the user confirms.
        DialogUtil.showConfirmDialog(
            this,
            getString(R.string.prompt),
            getString(R.string.change_env_reset_tip),
            true
        ) { _, _ ->
            presenter?.clickReset()
        }
    }

    override fun showConfig(platformUrl: String?, platformKey: String?) {
        // Uses the stored current app name rather than a name from the presenter.
        fillFields(getCurrentAppName(), platformUrl, platformKey)
    }

    override fun showEnvDialog(name: String?, platformUrl: String?, platformKey: String?) {
        fillFields(name, platformUrl, platformKey)
    }

    /**
     * 填充数据到输入框。
     * @param appName 环境名
     * @param platformUrl 服务器地址
     * @param appKey 接入秘钥
     */
    open fun fillFields(appName: String?, platformUrl: String?, appKey: String?) {
        // Each field is overwritten only when its value is not empty, so null or empty values
        // leave the existing text alone.
        if (with(ViewUtils) { appName.isNotEmpty() }) {
            setTextValue(getBinding().etPlatformName, appName!!)
        }
        if (with(ViewUtils) { platformUrl.isNotEmpty() }) {
            setTextValue(getBinding().etPlatformUrl, platformUrl!!)
        }
        if (with(ViewUtils) { appKey.isNotEmpty() }) {
            setTextValue(getBinding().etPlatformKey, appKey!!)
        }

        // Puts the cursor at the end of the name field, whichever fields were filled.
        getBinding().etPlatformName.setSelection(getBinding().etPlatformName.text.length)
    }

    open fun setTextValue(textView: TextView, value: String) {
        textView.setText(value)
    }

    /**
     * Reads the fields again, so the values saved here are whatever the inputs hold when the
     * presenter reports success.
     */
    override fun onConfigUpdated() {
        val name = getBinding().etPlatformName.text.toString().trim()
        val platformUrl = getBinding().etPlatformUrl.text.toString().trim()
        val platformKey = getBinding().etPlatformKey.text.toString().trim()
        // Recommended names are never copied into the personal list, but they still become the
        // current app name below.
        if (isNameUnique(name)) {
            saveMyselfPlatform(name, platformUrl, platformKey)
        }

        //保存当前的APP名称
        JsonTextUtils.saveStringWithOptions("current-env-app-name", name)
        hideLoading()
        ToastUtil.show(getString(R.string.change_env_success))
        finish()
    }

    /**
     * 判断是否名字唯一。推荐列表中只要名字存在，就返回false。
     * @param envName 待判断的名字
     * @return true。唯一 false。存在重复的
     */
    open fun isNameUnique(envName: String): Boolean {
        // The match is exact and case-sensitive; a null recommended list treats every name as
        // unique.
        recommendPlatforms?.let {
            for (item in it) {
                if (item.name == envName) {
                    return false
                }
            }
        }
        return true
    }

    override fun showError(msg: String?) {
        hideLoading()
        // A null or empty message falls back to the generic failure text; only the first listener
        // is given, and it finishes the screen, while the second is null.
        DialogUtil.showConfirmDialog(
            this,
            getString(R.string.prompt),
            msg.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.change_env_failed),
            true,
            getString(R.string.change_env_back_login),
            getString(R.string.change_env_rechange),
            { dialog, which -> onExitConfirmed(dialog, which) },
            null
        )
    }

    /**
     * Closes the screen whichever button was pressed.
     */
    private fun onExitConfirmed(dialog: DialogInterface, which: Int) {
        finish()
    }

}
