/*
 * Lets this RecyclerView grow only up to maxHeight by shrinking its height spec before measuring,
 * while the width spec is untouched. Setting maxHeight requests a new layout. A value of 0 or
 * less, including the default -1, leaves measuring as RecyclerView does it.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

/**
 * 带最大高度限制的RecyclerViewMaxHeight
 */
class RecyclerViewMaxHeight: RecyclerView {

    /**
     * 设置最大高度 如果等于-1表示不设置
     */
    var maxHeight: Int = -1
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.recyclerViewStyle
    ) : super(context, attrs, defStyleAttr)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var adjustedHeightMeasureSpec = heightMeasureSpec
        // Example with maxHeight 400: AT_MOST 900 becomes AT_MOST 400 so a short list still wraps
        // its items. EXACTLY 900 becomes EXACTLY 400. A size of 400 or less is left as is.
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
