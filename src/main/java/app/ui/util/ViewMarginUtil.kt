/*
 * Top-level helpers, seen from Java as ViewMarginUtil, that set a view's margin on one side or its
 * width and height. The dp variants convert to pixels and delegate to setMarginByGravity and
 * setSize, which change or build the layout params and assign them back to the view.
 */
@file:JvmName("ViewMarginUtil")

package app.ui.util

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.base.util.DensityUtil

/**
 * 设置控件的 margin（单位：dp）
 *
 * @param view 目标控件
 * @param dp   margin 值（dp）
 * @param side Gravity 方向，例如 Gravity.START, Gravity.END, Gravity.TOP, Gravity.BOTTOM
 */

fun setMarginDp(view: View?, dp: Int, side: Int) {
    view?:return
    // The dp value is converted to pixels and truncated to Int, so fractional pixels are dropped.
    val px = DensityUtil.dp(view.context, dp.toFloat()).toInt()
    setMarginByGravity(view, px, side)
}

fun setSizeDp(view: View?, width: Int?, height: Int?) {
    view?:return
    // A null width or height stays null, so setSize leaves that dimension alone.
    val widthPx = width?.let { DensityUtil.dpToPx(it) }
    val heightPx = height?.let { DensityUtil.dpToPx(it) }
    setSize(view, widthPx, heightPx)
}

fun setMarginByGravity(view: View?, marginPx: Int, gravity: Int) {
    view?:return
    val params = view.layoutParams
    // Params without margins are wrapped in new MarginLayoutParams that copy only width and
    // height, and a view with no params starts from WRAP_CONTENT for both.
    val mlp =
        if (params is ViewGroup.MarginLayoutParams) params else ViewGroup.MarginLayoutParams(
            params ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    // Gravity is matched exactly, so a combined value such as START or TOP matches no branch; the
    // margins stay as they are, but the params are still reassigned.
    when (gravity) {
        Gravity.START, Gravity.LEFT -> {
            // Relative and absolute margins are both set, so the value applies whether the parent
            // resolves start/end or left/right.
            mlp.marginStart = marginPx
            mlp.leftMargin = marginPx
        }

        Gravity.END, Gravity.RIGHT -> {
            mlp.marginEnd = marginPx
            mlp.rightMargin = marginPx
        }

        Gravity.TOP -> mlp.topMargin = marginPx
        Gravity.BOTTOM -> mlp.bottomMargin = marginPx
    }
    // Assigning back is needed when new params were built, and it also requests a new layout.
    view.layoutParams = mlp
}

/**
 * 设置控件宽高
 *
 * @param view       目标控件
 * @param widthPx    宽度（px，可 null 不改）
 * @param heightPx   高度（px，可 null 不改）
 */
fun setSize(view: View?, widthPx: Int?, heightPx: Int?) {
    view?.run {
        val params = layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // A null argument leaves that dimension as it is in the existing params.
        widthPx?.let { params.width = it }
        heightPx?.let { params.height = it }

        // Reassignment attaches params created above and makes the view lay out again.
        layoutParams = params
    }
}
