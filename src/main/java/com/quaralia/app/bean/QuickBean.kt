/*
 * Holds one quick-entry item's display data (image URL, fallback icon resource, name) and its
 * launch targets, and exposes them through the Entrance overrides: clicktype is the entrance type,
 * and h5, minih5 and android are the three entrance strings. Two flags test the android target,
 * one by exact match with ScanCaptureActivity's class name and one by substring. The companion
 * supplies a shared "show more" item.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.ui.component.scan.ScanCaptureActivity
import java.io.Serializable

open class QuickBean : Entrance, Serializable {
    var imgurl = ""
    var iconRes = R.mipmap.frm_pic_load_fail
    var name = ""
    var clicktype = ""
    var h5 = ""
    var minih5 = ""
    var android = ""
    var rowguid = ""
    var applicationguid = ""
    /**
     * Always empty, so the guid part of toString is empty as well; rowguid and applicationguid are
     * separate fields.
     */
    override fun getGuid(): String {
        return ""
    }
    override fun getEntranceType(): String {
        return clicktype
    }

    override fun getH5Entrance(): String {
        return h5
    }

    override fun getEPH5Entrance(): String {
        return minih5
    }

    override fun getAndroidEntrance(): String {
        return android
    }

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', guid='${getGuid()}')"
    }

    val isScanCapture: Boolean
        get() = hasAndroidEntrance() && TextUtils.equals(
            android,
            ScanCaptureActivity::class.java.name
        )

    val isCreateGroup: Boolean
        get() = hasAndroidEntrance() && android.contains("creatGroup")

    companion object {
        const val SHOW_MORE_GUID = "show_more"
        // This is one shared instance, so a change to its var fields is seen by every caller.
        @JvmStatic
        val SHOW_MORE_BEAN = QuickBean().apply {
            rowguid = SHOW_MORE_GUID
            name = "更多"
            iconRes = R.mipmap.img_more_add
        }
    }
}
