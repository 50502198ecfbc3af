/*
 * Keeps this LinearLayout's measured size within optional minimum and maximum widths and heights,
 * which are read from XML attributes in pixels. onMeasure first clamps the parent's specs down to
 * the maximums with clampSpecToMax and measures. It then checks the result against the minimums
 * with ensureMinWidth/ensureMinHeight and measures a second time only if one of those changed a
 * spec. A bound of 0 (the default) turns that limit off. Each setter stores its value and calls
 * relayout so the new bound applies on the next pass.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout

import com.quaralia.app.R

/**
 * 自适应LinearLayout(限制最小、最大宽高)
 */
class AdaptiveLinearLayout : LinearLayout {

    /**
     * 最小宽度
     */
    var minWidth = 0
        set(value) {
            field = value
            relayout()
        }

    /**
     * 最大宽度
     */
    var maxWidth = 0
        set(value) {
            field = value
            relayout()
        }

    /**
     * 最小高度
     */
    var minHeight = 0
        set(value) {
            field = value
            relayout()
        }

    /**
     * 最大高度
     */
    var maxHeight = 0
        set(value) {
            field = value
            relayout()
        }

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Absent attributes default to 0 and leave that bound off. Each assignment goes through
        // its setter, so relayout also runs from inside the constructor.
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AdaptiveLinearLayout)
        minWidth = ta.getDimension(R.styleable.AdaptiveLinearLayout_min_width, 0f).toInt()
        maxWidth = ta.getDimension(R.styleable.AdaptiveLinearLayout_max_width, 0f).toInt()
        minHeight = ta.getDimension(R.styleable.AdaptiveLinearLayout_min_height, 0f).toInt()
        maxHeight = ta.getDimension(R.styleable.AdaptiveLinearLayout_max_height, 0f).toInt()
        ta.recycle()
    }

    /**
     * 调整最大尺寸
     */
    fun clampSpecToMax(spec: Int, maxSize: Int): Int {
        // Only ever shrinks a spec. AT_MOST stays AT_MOST so smaller content can still wrap. Any
        // other mode becomes EXACTLY maxSize. Example: AT_MOST 800 with maxSize 500 gives AT_MOST
        // 500, while EXACTLY 800 gives EXACTLY 500. An UNSPECIFIED spec is clamped only if its
        // size field is larger than maxSize.
        return if (maxSize > 0 && MeasureSpec.getSize(spec) > maxSize) {
            // 存在最大尺寸约束,并且超出规定尺寸才做调整
            if (MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST) {
                MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.AT_MOST)
            } else {
                MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY)
            }
        } else {
            spec
        }
    }

    /**
     * 根据minHeight的变化情况相应调整
     */
    fun ensureMinHeight(spec: Int): Int {
        // Reads measuredHeight, so it is meaningful only after super.onMeasure has run. An EXACTLY
        // spec is left alone because the parent fixed that size. Example: measured 30, minHeight
        // 48, AT_MOST 200 gives EXACTLY 48.
        return if (MeasureSpec.getMode(spec) != MeasureSpec.EXACTLY &&
            measuredHeight < minHeight
        ) {
            MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
        } else {
            spec
        }
    }

    /**
     * 根据minWidth的变化情况相应调整
     */
    fun ensureMinWidth(spec: Int): Int {
        // Same rule as ensureMinHeight applied to measuredWidth and minWidth, so it too must
        // follow a measure pass.
        return if (MeasureSpec.getMode(spec) != MeasureSpec.EXACTLY &&
            measuredWidth < minWidth
        ) {
            MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
        } else {
            spec
        }
    }

    /**
     * requestLayout re-runs onMeasure so the changed bound takes effect, and invalidate redraws
     * the view.
     */
    fun relayout() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 根据宽度变化调整
        val adjustWidthMeasureSpec: Int = clampSpecToMax(widthMeasureSpec, maxWidth)
        // 根据高度变化调整
        val adjustHeightMeasureSpec: Int = clampSpecToMax(heightMeasureSpec, maxHeight)
        // This first pass sets measuredWidth/measuredHeight, which the minimum checks below
        // compare against.
        super.onMeasure(adjustWidthMeasureSpec, adjustHeightMeasureSpec)

        // 根据宽高变化调整
        val ensureWidthMeasureSpec: Int = ensureMinWidth(adjustWidthMeasureSpec)
        val ensureHeightMeasureSpec: Int = ensureMinHeight(adjustHeightMeasureSpec)
        // Specs are compared by value, so the children are measured a second time only when a
        // minimum actually forced an EXACTLY spec.
        if (adjustWidthMeasureSpec != ensureWidthMeasureSpec || adjustHeightMeasureSpec != ensureHeightMeasureSpec) {
            super.onMeasure(ensureWidthMeasureSpec, ensureHeightMeasureSpec)
        }
    }

}
