/*
 * Holds one card's configuration exactly as received, with nearly every field a nullable string,
 * and derives display values from it on demand. The derived values are card-type flags, pixel
 * sizes and margins, and an ARGB background color. None of these is cached, so each read re-parses
 * the current strings. rightCornerEntrance exposes the right-corner event fields through the
 * Entrance interface, so shared routing checks can use them.
 */
package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils

import app.base.util.NumberUtils
import app.base.util.DensityUtil

import java.io.Serializable
import java.util.Objects

class CardDetailBean : Serializable {
    /**
     * cardtype stores these codes as decimal strings, so each is*Card getter compares it with the
     * code's toString(). For example, "3" makes only isBannerCard true, and a null cardtype makes
     * every flag false.
     */
    companion object {
        const val CARD_TYPE_APPLICATION = 0
        const val CARD_TYPE_NORMAL = 1
        const val CARD_TYPE_CUSTOM = 2
        const val CARD_TYPE_BANNER = 3
        const val CARD_TYPE_FOLDABLE = 4
        const val CARD_TYPE_MINIH5 = 5
    }

    var rowguid: String = ""
    var cardguid: String? = null
    var cardname: String? = null
    /**
     * Sizes, margins and radius stay strings here and are only turned into numbers by the getters
     * below.
     */
    var defaultheight: String? = null
    var maxheight: String? = null
    var hasradius: String? = null
    var radius: String? = null
    var marginright: String? = null
    var marginleft: String? = null
    var backgroundcolor: String? = null
    var istransparent: String? = null
    var lefticon: String? = null
    var lefttitle: String? = null
    var lefttitlesize: String? = null
    var lefttitlecolor: String? = null
    var righteventtype: String? = null
    /**
     * Created on first access and bound to this bean.
     */
    val rightCornerEntrance: RightCornerEntrance by lazy { RightCornerEntrance(this) }
    var righttitle: String? = null
    var righttitlecolor: String? = null
    var righttitlesize: String? = null
    var righticon: String? = null
    var contenturl: String? = null
    var applicationlist: List<ApplicationBean>? = null
    var bannerduring: Int = 0
    var bannerlist: List<BannerBean>? = null
    var cardtype: String? = null
    var h5: String? = null
    var android: String? = null
    var minih5: String? = null

    //判断各种卡片类型
    val isApplicationCard: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_APPLICATION.toString())//应用列表
    val isNormalWebCard: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_NORMAL.toString())//外部卡片加载一个h5
    val isCustomWebCard: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_CUSTOM.toString())//自建卡片加载一个h5
    val isBannerCard: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_BANNER.toString())//文字图片混排
    val isFoldableWebCard: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_FOLDABLE.toString())//折叠卡片
    val isMiniH5Card: Boolean
        get() = TextUtils.equals(cardtype, CARD_TYPE_MINIH5.toString())//小程序卡片

    /**
     * Uses NumberUtils.parseInt with no explicit default, unlike the radius and margin getters,
     * which pass 0 to parseIntWithDefault.
     */
    val defaultHeight: Int
        get() = NumberUtils.parseInt(defaultheight)

    val maxHeight: Int
        get() = NumberUtils.parseInt(maxheight)

    /**
     * A missing or unparseable radius becomes 0 before it goes through DensityUtil.dp2px.
     * hasradius is not consulted here.
     */
    val radiusPxValue: Int
        get() {
            return DensityUtil.dp2px(NumberUtils.parseIntWithDefault(radius, 0).toFloat())
        }

    val marginRight: Int
        get() {
            return DensityUtil.dp2px(NumberUtils.parseIntWithDefault(marginright, 0).toFloat())
        }

    val marginLeft: Int
        get() {
            return DensityUtil.dp2px(NumberUtils.parseIntWithDefault(marginleft, 0).toFloat())
        }

    /**
     * Built on defaultHeight, so it gets the same parse before dp2px.
     */
    val defaultHeightPxValue: Int
        get() {
            return DensityUtil.dp2px(defaultHeight.toFloat())
        }

    val maxHeightPxValue: Int
        get() {
            return DensityUtil.dp2px(maxHeight.toFloat())
        }

    /**
     * This is the two hex digit alpha prefix for backgroundColor. An istransparent of "1" gives
     * "00", which is fully transparent, and any other value, including null, gives "FF", which is
     * opaque.
     */
    val alphaStr: String
        get() {
            return if (TextUtils.equals("1", istransparent)) "00" else "FF"
        }

    val backgroundColor: Int
        get() {
            // A null or empty color skips parsing and yields white.
            if (!TextUtils.isEmpty(backgroundcolor)) {
                try {
                    // The leading # is removed so the alpha can be inserted, giving #AARRGGBB. For
                    // example, "#3366CC" with istransparent "1" becomes "#003366CC".
                    var color = NumberUtils.removeStart(backgroundcolor, "#")
                    color = "#$alphaStr$color"
                    return Color.parseColor(color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.WHITE
        }

    /**
     * Reads the owning bean's fields on every call, so later changes to righteventtype, h5,
     * android or minih5 are seen. Null fields come back as empty strings.
     */
    class RightCornerEntrance(var cardDetailBean: CardDetailBean) : Entrance, Serializable {
        override fun getEntranceType(): String {
                return cardDetailBean.righteventtype ?: ""
            }
        /**
         * The right-corner entrance has no guid of its own, so this is always empty.
         */
        override fun getGuid(): String {
                return ""
            }
        override fun getEPH5Entrance(): String {
                return cardDetailBean.minih5 ?: ""
            }
        override fun getH5Entrance(): String {
                return cardDetailBean.h5 ?: ""
            }
        override fun getAndroidEntrance(): String {
                return cardDetailBean.android ?: ""
            }
    }

    /**
     * Compares only the stored fields and leaves out the derived getters and rightCornerEntrance.
     * hashCode hashes the same set, so equal beans get equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as CardDetailBean
        return rowguid == that.rowguid && cardguid == that.cardguid && cardname == that.cardname && defaultheight == that.defaultheight && maxheight == that.maxheight && hasradius == that.hasradius && radius == that.radius && marginright == that.marginright && marginleft == that.marginleft && backgroundcolor == that.backgroundcolor && istransparent == that.istransparent && lefticon == that.lefticon && lefttitle == that.lefttitle && lefttitlesize == that.lefttitlesize && lefttitlecolor == that.lefttitlecolor && righteventtype == that.righteventtype && righttitle == that.righttitle && righttitlecolor == that.righttitlecolor && righttitlesize == that.righttitlesize && righticon == that.righticon && contenturl == that.contenturl && applicationlist == that.applicationlist && bannerduring == that.bannerduring && bannerlist == that.bannerlist && cardtype == that.cardtype && h5 == that.h5 && android == that.android && minih5 == that.minih5
    }

    override fun hashCode(): Int {
        return Objects.hash(
            rowguid,
            cardguid,
            cardname,
            defaultheight,
            maxheight,
            hasradius,
            radius,
            marginright,
            marginleft,
            backgroundcolor,
            istransparent,
            lefticon,
            lefttitle,
            lefttitlesize,
            lefttitlecolor,
            righteventtype,
            righttitle,
            righttitlecolor,
            righttitlesize,
            righticon,
            contenturl,
            applicationlist,
            bannerduring,
            bannerlist,
            cardtype,
            h5,
            android,
            minih5
        )
    }

    override fun toString(): String {
        // Reading rightCornerEntrance here creates it if it does not exist yet. It prints with the
        // default class@hash form, because RightCornerEntrance does not override toString.
        return "CardDetailBean(rowguid='$rowguid', cardguid=$cardguid, cardname=$cardname, defaultheight=$defaultheight, maxheight=$maxheight, hasradius=$hasradius, radius=$radius, marginright=$marginright, marginleft=$marginleft, backgroundcolor=$backgroundcolor, istransparent=$istransparent, lefticon=$lefticon, lefttitle=$lefttitle, lefttitlesize=$lefttitlesize, lefttitlecolor=$lefttitlecolor, righteventtype=$righteventtype, righttitle=$righttitle, righttitlecolor=$righttitlecolor, righttitlesize=$righttitlesize, righticon=$righticon, contenturl=$contenturl, applicationlist=$applicationlist, bannerduring=$bannerduring,bannerlist=$bannerlist, cardtype=$cardtype, h5=$h5, android=$android, minih5=$minih5, rightCornerEntrance=$rightCornerEntrance)"
    }
}
