/*
 * Records when each H5 applet was last opened and closes applets whose keep interval has passed.
 * markAlive first runs an expiry check, which may close a stale instance, then stamps the new open
 * time in aliveMap. An ON_STOP observer, registered on the process lifecycle when the object is
 * first used, drops entries for expired applets once the app stops. Keys join the appid and the
 * debug flag with '&', and getKeepInterval reads each applet's keepInterval, in seconds, from its
 * plugin JSON, falling back to 3600.
 */
package com.quaralia.ejs.h5applets.common

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.quaralia.core.util.EpointAppManager
import com.quaralia.ejs.epth5.bean.Epth5UriBean
import base.frame.web.applet.config.PluginJsonLoader
import app.frame.view.helper.ActivityHelper
import base.frame.web.page.activity.AppletActivity

/**
 * description:  h5 小程序存活时间管理器，主要是控制 保持时长 <br>
 * 思路：将所有打开的 H5 小程序保存到内存表中，打开小程序时检查其是否已经超过保持时间，超过则将其关闭；
 * 当app触发后台事件时，遍历内存表，保留当前正在显示或尚未超过保持时间的小程序，其余的关闭并从内存中移除
 */
object Epth5AppletAliveTimeManager {

    /**
     * Values are SystemClock.elapsedRealtime milliseconds, so changes to the wall clock do not
     * shift expiry.
     */
    @JvmStatic
    val aliveMap = HashMap<String, Long>()

    /**
     * 用户打开 H5 小程序，记录打开时间
     */
    @JvmStatic
    fun markAlive(epth5UriBean: Epth5UriBean) {
        val key = buildKey(epth5UriBean)
        //检查小程序是否已经超过保持时间，如果已经超过，则将其关闭
        isExpired(key)
        // Overwrites any earlier stamp, so reopening an applet restarts its keep interval.
        aliveMap[key] = getElapsedRealtime()
    }

    /**
     * 检查小程序是否已经超过保持时间，如果已经超过，则将其关闭
     */
    @JvmStatic
    fun isExpired(key: String, time: Long? = aliveMap[key]): Boolean {
        // A key with no stamp counts as not expired, and nothing is closed.
        if (time != null) {
            // The interval is in seconds, hence the *1000. With the default 3600, an applet
            // stamped at 1,000 ms expires once elapsed time passes 3,601,000 ms. Finishing the
            // applet is a side effect of the check, so any call to isExpired can close applets.
            if (getElapsedRealtime() - time > getKeepInterval(key)*1000) {
                //即 appid和isDebug都相同才算入同一个key
                ActivityHelper.finishAppletById(getAppId(key))
                return true
            }
        }
        return false
    }

    /**
     * 使用appid和是否调试作为key拼接
     */
    @JvmStatic
    fun buildKey(epth5UriBean: Epth5UriBean):String {
        // For example, appid abc with isDebug false gives abc&false; getAppId and parseDebugFlag
        // split on the same '&'.
        return "${epth5UriBean.appid}&${epth5UriBean.isDebug}"
    }

    /**
     * app进入后台事件
     */
    @JvmField
    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            //遍历小程序列表，保留当前展示的小程序和未超过保持时间的小程序，其余已关闭的小程序从内存表中移除
            val iterator = aliveMap.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                val activity = EpointAppManager.getInstanceNoCreate().getCurrentActivity()
                // An entry is kept when the foreground activity is an AppletActivity with the same
                // appid, whatever its debug flag, or when it has not expired. Because of
                // short-circuiting, the showing applet is never passed to isExpired and so is not
                // finished, while an expired entry is finished inside isExpired.
                if((activity is AppletActivity && getAppId(key) == activity.getAppId()) || !isExpired(key, value)){
                    //小程序正在显示 或者 尚未超过保持时间
                    continue
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // aliveMap is being walked.
                iterator.remove()
            }
        }
    }

    init {
        // Runs on the first access to the object, so ON_STOP pruning only begins after something
        // such as markAlive has touched it.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    fun getAppId(key: String):String {
        // Returns the text before the first '&', or the whole key when it has none.
        val split = key.split("&")
        return split[0]
    }

    fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Returns null when the part after the first '&' is missing or is neither true nor false;
     * getKeepInterval then treats it as false.
     */
    fun parseDebugFlag(key: String): Boolean? {
        val split = key.split("&")
        if (split.size > 1) {
            if (split[1] == "true") {
                return true
            } else if (split[1] == "false") {
                return false
            }
        }
        return null
    }

    fun getKeepInterval(key: String): Long {
        val appId = getAppId(key)
        val isDebug = parseDebugFlag(key) ?: false
        // A new PluginJsonLoader is built on every call, so each expiry check loads the config
        // again.
        val pluginJsonBean = PluginJsonLoader(appId, isDebug).load()
        if(pluginJsonBean == null) {
            // 没有获取配置表，默认保持3600s
            return 3600
        } else {
            return pluginJsonBean.keepInterval
        }
    }

}
