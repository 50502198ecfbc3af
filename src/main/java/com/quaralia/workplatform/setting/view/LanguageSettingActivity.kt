/*
 * Screen for picking the app language. It lists the entries of wpl_language_name through an
 * adapter created by AdapterRegistry. A Save button in the navigation bar is enabled only while
 * the chosen code differs from the current locale. Saving sets the new language, shows a loading
 * indicator and asks the view model for the tab list. On success the locale is applied and the
 * main activity is restarted in a fresh task; on failure the previous language is restored.
 */
package com.quaralia.workplatform.setting.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.log.Logger
import app.modules.main.databinding.ActivityLanguageSettingBinding
import lib.core.app.factory.AdapterRegistry
import app.locale.LocaleManager
import app.modules.ui.widget.listener.ItemClickListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workplatform.setting.adapter.LanguageSettingAdapter
import com.quaralia.workplatform.setting.viewmodel.LanguageSettingViewModel

/**
 * 选择语言页面
 */
@Route(path = "/activity/languages")
class LanguageSettingActivity : FrmBaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityLanguageSettingBinding.inflate(layoutInflater)
    }

    private val languageViewModel by lazy {
        ViewModelProvider(this).get(LanguageSettingViewModel::class.java)
    }

    /**
     * currentLocale is the locale active when the screen opened; selectLocale is the last row tag
     * picked, and stays empty until a row is clicked.
     */
    private var currentLocale = ""
    private var selectLocale = ""
    private var languageAdapter: LanguageSettingAdapter? = null
    private var dataList: Array<String>? = null
    private var nbRight: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        title = getString(R.string.wpl_setting_language_title)
        nbRight = pageControl.getNbBar().getViewHolder().nbRight[0].also {
            it?.text = getString(R.string.save)
        }?.also {
            it.visibility = View.VISIBLE
            // Set after the listener, which makes the view clickable.
            it.setOnClickListener {
                saveLocale()
            }
            // Starts disabled and dimmed, since nothing differs from the current locale yet; the
            // item listener toggles both states together.
            it.isClickable = false
            it.alpha = 0.5f
        }
        currentLocale = LocaleManager.getCurrentLocaleName()
        Logger.logInfoTagged("language") { currentLocale }

        dataList = resources.getStringArray(R.array.wpl_language_name)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(this, 1))

        languageAdapter = AdapterRegistry.create("LanguageSettingAdapter", dataList, currentLocale) as LanguageSettingAdapter?
        binding.recyclerView.setAdapter(languageAdapter)
        languageAdapter?.itemClickListener = ItemClickListener { adapter, view, position ->
            view?.let {
                // The tag is the language code set by the adapter's onBindViewHolder, so picking
                // the current locale again disables Save.
                val locale = it.tag.toString()
                selectLocale = locale
                if (TextUtils.equals(currentLocale, locale)) {
                    nbRight?.isClickable = false
                    nbRight?.alpha = 0.5f
                } else {
                    nbRight?.isClickable = true
                    nbRight?.alpha = 1f
                }
            }
        }

        languageViewModel.resultLiveData.observe(this) {
            hideLoading()
            if (it) {
                LocaleManager.applyLocale()
                // The new-task and clear-task flags drop the existing activity stack, so screens
                // are recreated under the new locale.
                PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            } else {
                toast(getString(R.string.wpl_setting_language_set_error))
                // 保存失败，重置上一个值
                LocaleManager.setLanguage(currentLocale)
            }
        }
    }

    private fun saveLocale() {
        // The language is set before the tab request, and the observer reverts it to currentLocale
        // if the result is false.
        LocaleManager.setLanguage(selectLocale)
        //重构MainActivity 需要刷新页面，调用 tab 接口
        showLoading(getString(R.string.wpl_setting_language_loading))
        languageViewModel.getTabList()
    }
}
