/*
 * Decides at startup, from a remote check JSON and the installed version name, whether to open a
 * boot screen or let the app continue. init must run before checkBoot. checkBoot fetches and
 * parses the JSON on the IO dispatcher and reports each non-matching outcome through onContinue
 * with a reason string.
 */
package com.quaralia.appboot

import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.quaralia.appboot.result.BootResult
import com.quaralia.appboot.utils.ClearDataUtil
import com.quaralia.appboot.utils.CommonUtil
import androidx.lifecycle.lifecycleScope
import com.quaralia.appboot.utils.NetUtil

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 更新相关配置项
 */
object AppBootHelper {

    /**
     * 更新版本检查网址
     */
    var checkJsonUrl: String? = null

    /**
     * 增量包下载路径
     */
    var updateJsonUrl: String? = null

    /**
     * Set by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    var disposableRef = WeakReference(CompositeDisposable())

    /**
     * 检查更新数据
     */
    @JvmStatic
    fun checkBoot(initActivity: FragmentActivity, onContinue: (String?) -> Unit) {
        // Falls back to an empty name when the package has none, so the substring match below
        // still runs.
        val versionName = initActivity.packageManager.getPackageInfo(initActivity.packageName, 0).versionName ?: ""
        // The check is tied to the activity's lifecycle and is cancelled if the activity is
        // destroyed first. catch and collect run on this scope's main dispatcher, while the fetch
        // runs on IO.
        initActivity.lifecycleScope.launch {
            flow {
                // The fetch and the parse must finish within 1000 ms.
                withTimeout(1000) {
                    val check = NetUtil.getInstance().appBootCheckJson
                    if (check.isNullOrEmpty()) {
                        throw java.lang.Exception("empty response")
                    } else {
                        val checkBean = NetUtil.getInstance().parseCheckBean(check)
                        emit(checkBean)
                    }
                }
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    onContinue.invoke(it.toString())
                }
                .collect { bean ->
                    if (bean.android?.version.isNullOrEmpty()) {
                        onContinue.invoke("empty appboot >> check boot json")
                    } else if (bean.android?.version?.any { versionName.contains(it) } == true) {
                        val holder = BootResult.get(initActivity)
                        if (holder == null) {
                            onContinue.invoke("empty context")
                        } else {
                            holder.start(bean.android?.link, onContinue)
                        }
                    } else {
                        onContinue.invoke("version not found in appboot >> check boot json")
                    }
                }
        }
    }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        ClearDataUtil.getInstance().init(application)
        CommonUtil.getInstance().init(application)
        NetUtil.getInstance().init(application)
    }

    fun destroy() {
        // After clear(), get() returns null, so a second destroy does nothing.
        disposableRef.get().apply { this?.dispose() }
        disposableRef.clear()
    }
}
