/*
 * Lets this QMUIStickySectionLayout grow only up to maxHeight by shrinking the height spec in
 * onMeasure, while the width spec passes through unchanged. Setting maxHeight requests a new
 * layout. A value of 0 or less, including the default -1, disables the cap.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet

import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout

/**
 * 带最大高度限制的QMUIStickySectionLayout
 */
class MaxHeightQMUIStickySectionLayout : QMUIStickySectionLayout {

    /**
     * 设置最大高度 如果等于-1表示不设置
     */
    var maxHeight: Int = -1
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var adjustedHeightMeasureSpec = heightMeasureSpec
        // Example with maxHeight 600: AT_MOST 1200 becomes AT_MOST 600, so shorter content still
        // wraps. EXACTLY 1200 becomes EXACTLY 600. Specs at or below 600 are passed on unchanged.
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            // 如果设置了最大高度（> 0），并且当前高度大于最大高度，则重新设置高度尺寸
            adjustedHeightMeasureSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            } else {
                // 根据需要选择合适的模式，这里使用 EXACTLY
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, adjustedHeightMeasureSpec)
    }

}
