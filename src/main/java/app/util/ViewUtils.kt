/*
 * Static view and string helpers: drawing a laid-out view into a bitmap, dp/px conversion,
 * null-tolerant emptiness and boolean parsing, and phone masking, all JvmStatic for Java callers.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import app.base.common.NumberChecker
import app.base.util.DensityUtil
import java.util.Locale

object ViewUtils {
    @JvmStatic
    @JvmOverloads
    fun drawToBitmap2(
        v: View,
        config: Bitmap.Config = Bitmap.Config.ARGB_8888
    ): Bitmap {
        // Fails early, since the bitmap's size comes from layout.
        if (!ViewCompat.isLaidOut(v)) {
            throw IllegalStateException("在调用 drawToBitmap() 之前需要布局视图")
        }
        val width = v.width
        val height = v.height
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        // Shifts by the scroll offsets so the visible area lands at the bitmap's top-left.
        canvas.translate(-v.scrollX.toFloat(), -v.scrollY.toFloat())
        v.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun Float.dpToPxInt(): Int {
        return DensityUtil.dpToPx(this)
    }

    @JvmStatic
    fun Float.pxToDpInt(): Int {
        return DensityUtil.pxToDp(this)
    }

    @JvmStatic
    fun CharSequence?.isNotEmpty(): Boolean {
        return !TextUtils.isEmpty(this)
    }

    @JvmStatic
    fun String?.toBooleanOrNull2(): Boolean? {
        // Locale.ROOT makes "TRUE" match in any locale; "yes" gives null.
        return when (this?.lowercase(Locale.ROOT)) {
            "true" -> true
            "false" -> false
            else -> null
        }
    }

    /** "1" or "true" (any case) is true; anything else, null included, is false. */
    @JvmStatic
    fun parseBoolean(value: String?): Boolean {
        return value == "1" || value.toBooleanOrNull2() == true
    }

    @JvmStatic
    fun String?.maskPhoneNumber(): String {
        if (this == null) return "***"
        // For example, 13812345678, if NumberChecker accepts it, becomes 138****5678: the first
        // three chars, four stars, then everything from index 7.
        return if (NumberChecker.isMobile(this)) {
            "${this.substring(0, 3)}****${this.substring(7, this.length)}"
        } else {
            "***"
        }
    }
}
