/*
 * Data holder for one banner card, supplying its title, image and entrance targets through the
 * BannerItem and Entrance getters. clicktype acts as the entrance type, and equals, hashCode and
 * toString all cover the same seven values.
 */
package com.quaralia.app.bean

import app.banner.BannerItem
import java.util.Objects

/**
 * banner bean,用于banner图轮播图标载体.
 */
open class BannerBean : BannerItem, Entrance {
    var imgurl: String? = ""
    var cardguid: String?= ""
    var name: String? = ""

    /**
     * Defaults to "1", so a bean whose clicktype is never set still reports "1" as its entrance
     * type.
     */
    var clicktype: String? = "1"
    var h5: String? = ""
    var android: String? = ""
    var minih5: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class check, so null or any subclass instance is never equal.
        if (null === other || BannerBean::class.java != other.javaClass) {
            return false
        }
        other as BannerBean
        return imgurl == other.imgurl && cardguid == other.cardguid && name == other.name && getEntranceType() == other.getEntranceType() && h5 == other.h5 && android == other.android && minih5 == other.minih5
    }

    /**
     * Objects.hash over the same seven values as equals keeps equal beans on equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(imgurl, cardguid, name, getEntranceType(), h5, android, minih5)
    }

    override fun getTitle(): String? {
        return name
    }

    override fun getImageUrl(): String? {
        return imgurl
    }

    /**
     * Always the empty string, whatever cardguid holds.
     */
    override fun getGuid(): String? {
        return ""
    }

    override fun getEntranceType(): String? {
        return clicktype
    }

    override fun getH5Entrance(): String? {
        return h5
    }

    override fun getAndroidEntrance(): String? {
        return android
    }

    override fun getEPH5Entrance(): String? {
        return minih5
    }

    override fun toString(): String {
        return "BannerBean(imgurl='$imgurl', cardguid='$cardguid', name='$name', clicktype='$clicktype', h5='$h5', android='$android', minih5='$minih5')"
    }
}
