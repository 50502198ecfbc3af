/*
 * Data holder for one application entry, handing its fields out through the BannerItem and
 * Entrance getters so it can be shown as a banner item and opened as an entrance. Equality and
 * hashing use the same nine string fields, so applicationdesc, added, params and the stored h5
 * value never affect whether two beans match. The h5 getter and getEPH5Entrance each pick a
 * fallback when a field is empty.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import app.banner.BannerItem
import java.io.Serializable

/**
 * 应用项目基本bean.
 */
open class ApplicationBean : BannerItem, Entrance, Serializable {
    var imgurl: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var applicationguid: String? = ""
    var applicationtype: String? = ""

    // h5url 为空时回退到 h5
    var h5: String? = ""
        get() = if (TextUtils.isEmpty(h5url)) field else h5url
    var h5url: String? = ""
    var applicationname: String? = ""
    var applicationdesc: String? = ""
    var appkey: String? = ""
    var classifyname: String? = ""

    var added: Int = 0
    /**
     * LinkedHashMap keeps keys in insertion order; params is left out of equals and hashCode.
     */
    var params: MutableMap<String, String>? = LinkedHashMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class match, so a subclass instance never equals an ApplicationBean; a null other
        // has a null javaClass and also returns false.
        if (ApplicationBean::class.java != other?.javaClass) {
            return false
        }

        other as ApplicationBean
        if (imgurl != other.imgurl) {
            return false
        }
        if (minih5 != other.minih5) {
            return false
        }
        if (android != other.android) {
            return false
        }
        if (applicationguid != other.applicationguid) {
            return false
        }
        if (applicationtype != other.applicationtype) {
            return false
        }
        if (h5url != other.h5url) {
            return false
        }
        if (applicationname != other.applicationname) {
            return false
        }
        if (appkey != other.appkey) {
            return false
        }
        return classifyname == other.classifyname
    }

    override fun getTitle(): String? {
        return applicationname
    }

    override fun getImageUrl(): String? {
        return imgurl
    }

    /**
     * Folds the same nine fields as equals with multiplier 31, counting null as 0, so beans that
     * are equal also hash equal.
     */
    override fun hashCode(): Int {
        var result = imgurl?.hashCode() ?: 0
        result = 31 * result + (minih5?.hashCode() ?: 0)
        result = 31 * result + (android?.hashCode() ?: 0)
        result = 31 * result + (applicationguid?.hashCode() ?: 0)
        result = 31 * result + (applicationtype?.hashCode() ?: 0)
        result = 31 * result + (h5url?.hashCode() ?: 0)
        result = 31 * result + (applicationname?.hashCode() ?: 0)
        result = 31 * result + (appkey?.hashCode() ?: 0)
        result = 31 * result + (classifyname?.hashCode() ?: 0)
        return result
    }

    override fun getGuid(): String? {
        return applicationguid
    }

    override fun getEntranceType(): String? {
        return applicationtype
    }

    /**
     * Goes through the h5 getter, so with h5url "" and a stored h5 of "x" this returns "x", while
     * any non-empty h5url wins over h5.
     */
    override fun getH5Entrance(): String? {
        return h5
    }

    override fun getAndroidEntrance(): String? {
        return android
    }

    /**
     * Empty or null minih5 falls back to the appkey prefixed with "h5:", e.g. appkey "k1" gives
     * "h5:k1"; a null appkey is rendered by the template as "h5:null".
     */
    override fun getEPH5Entrance(): String? {
        return if (TextUtils.isEmpty(minih5)) "h5:$appkey" else minih5
    }
}
