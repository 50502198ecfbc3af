/*
 * Top-level helpers, seen from Java as DrawableUtil, that style a TitleBarView's search box and
 * recolor rounded backgrounds. Every helper returns at once on a null view. resetView shows and
 * resets the search area, applies a white rounded background, sets the default icons, and only
 * then calls the view's own reset.
 */
@file:JvmName("DrawableUtil")

package app.ui.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.base.AppContext
import app.base.util.DensityUtil
import app.ui.base.titlebar.TitleBarView
import com.quaralia.app.R

/**
 * 创建圆角背景 Drawable
 *
 * @return GradientDrawable 对象
 */
fun createRoundBackground(): GradientDrawable {
    val drawable = GradientDrawable()
    // The radius is 50 raw pixels, not dp, so it looks different across screen densities, unlike
    // setRoundedBackground.
    drawable.cornerRadius = 50f

    // The grey fill is only a default: applyBackground replaces it with bgColor.
    drawable.setColor(
        AppContext.getApplication().resources.getColor(R.color.main_fragment_grey_background)
    )


    return drawable
}

fun resetView(view: TitleBarView?) {
    view?:return
    setSearchVisible(view)
    applyBackground(view)
    setIcons(view)
    view.reset()
}

fun applyBackground(title: TitleBarView?, bgColor: Int = Color.WHITE,
                    textColor: Int = ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background)
) {
    title?:return
    val container = title.container
    val drawable = createRoundBackground()
    // With the defaults the container is white, while the text takes the grey that
    // createRoundBackground would otherwise have used as the fill.
    drawable.setColor(bgColor)
    container.background = drawable
    title.setTextColor(textColor)
}

fun  setRoundedBackground(
    view: View?,
    colorRes: Int,        // 颜色资源ID，如 R.color.white
    cornerDp: Float      // 圆角半径（dp）
) {
    view?:return
    val drawable = view.background
    // Only an existing GradientDrawable is changed in place, so plain color, bitmap or null
    // backgrounds stay as they are.
    if (drawable is GradientDrawable) {
        drawable.setColor(ContextCompat.getColor(view.context, colorRes))
        // The corner radius is given in dp and converted to pixels for the view's own display.
        drawable.cornerRadius = DensityUtil.dp(view.context,cornerDp).toFloat()
        view.background = drawable
    }
}

fun setIcons(view:TitleBarView?,
             @DrawableRes searchIcon: Int = R.mipmap.search_icon,
             @DrawableRes voiceIcon: Int = R.mipmap.search_btn_voice) {
    view?:return
    view.setSearchIcon(searchIcon)
    view.setVoiceIcon(voiceIcon)
}

fun setSearchVisible(title: TitleBarView?, visible: Boolean = true,resetSearch:Boolean = true) {
    title?:return
    title.setSearchVisible(visible)
    // By default a call to show the search area also resets the search.
    if(resetSearch) title.resetSearch()
}
