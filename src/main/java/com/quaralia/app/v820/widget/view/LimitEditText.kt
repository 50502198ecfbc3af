/*
 * Provides an EditText that limits input length and draws a "current/max" character counter at its
 * right edge. Setting maxlength installs an InputFilter.LengthFilter. The constructor reads the
 * limit, counter colour and counter size from attributes. On the first onDraw the end padding is
 * widened by the counter's width plus 16dp so typed text stays clear of it. The normal text is
 * drawn first and the counter on top. measureText configures the shared textPaint and returns the
 * bounds used for both the padding and the placement.
 */
package com.quaralia.app.v820.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.quaralia.app.R

import base.ui.kit.common.util.dp2px

/**
 * 带字数显示的编辑框
 */
open class LimitEditText : AppCompatEditText {

    /**
     * 限制输入字符数量
     */
    var maxlength = 0
        set(value) {
            // A negative value leaves the current filters in place. Otherwise the assignment
            // replaces the whole filters array with this single length filter.
            field = value
            if (value >= 0) {
                filters = arrayOf(InputFilter.LengthFilter(value))
            }
            requestLayout()
            invalidate()
        }

    /**
     * Shared between measuring and drawing; measureText resets its size and colour on every call.
     */
    private val textPaint: Paint = Paint()

    /**
     * 提示字体颜色
     */
    private var promptColor = 0

    /**
     * 提示字体大小
     */
    private var promptSize = 0f

    /**
     * 是否已经处理过增加偏移量
     */
    private var paddingApplied = false

    constructor(context: Context) : this(context, null)

    /**
     * Passing editTextStyle as the default style gives this view normal EditText styling.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText)
        // The default comes from the integer resource groupname_length_limit. Assigning through
        // the setter already installs the length filter.
        maxlength = ta.getInt(
            R.styleable.LimitEditText_max_input_num,
            resources.getInteger(R.integer.groupname_length_limit)
        )
        promptColor = ta.getColor(
            R.styleable.LimitEditText_prompt_font_color,
            ContextCompat.getColor(context, R.color.gray_8A8F99)
        )
        promptSize = ta.getDimension(R.styleable.LimitEditText_prompt_font_size, 10f)
        ta.recycle()

        if (maxlength >= 0) {
            filters = arrayOf(InputFilter.LengthFilter(maxlength))
        }
    }

    /**
     * 计算文字宽高
     * @param text 提示文字
     * @return 宽高
     */
    fun measureText(text: String): Pair<Int, Int> {
        // Returns the tight bounds from getTextBounds as a (width, height) Pair.
        textPaint.textSize = promptSize
        textPaint.color = promptColor
        val textRect = Rect()
        textPaint.getTextBounds(text, 0, text.length, textRect)
        return Pair(textRect.width(), textRect.height())
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Example: 3 characters typed with maxlength 20 gives "3/20".
        val text = "${this.text?.length}/$maxlength"
        val (textWidth, textHeight) = measureText(text)
        // Padding is added only once and sized from the counter text at the first draw. A later,
        // wider counter such as "10/20" does not widen it again.
        if (!paddingApplied) {
            // Falls back to left/right padding when the relative start/end padding is 0.
            val paddingStart = if (this.paddingStart > 0) this.paddingStart else this.paddingLeft
            val paddingTop = this.paddingTop
            val paddingEnd = if (this.paddingEnd > 0) this.paddingEnd else this.paddingRight
            val paddingBottom = this.paddingBottom
            // 增加右侧偏移量设置
            setPadding(paddingStart, paddingTop, paddingEnd + textWidth + 16f.dp2px(), paddingBottom)
            // 标记已经处理，避免多次增加
            paddingApplied = true
        }
        super.onDraw(canvas)
        canvas?.run {
            save()
            // Translating by the scroll offset keeps the counter fixed in view while the text
            // scrolls. compoundPaddingTop shifts the origin down past the top padding.
            translate(scrollX.toFloat(), (scrollY + compoundPaddingTop).toFloat())
            // The counter is right-aligned with a 10dp margin. The baseline is at (height +
            // textHeight) / 2 using integer division; for example, height 120 and textHeight 20
            // give 70.
            drawText(
                text,
                (canvas.width - textWidth - 10f.dp2px()).toFloat(),
                ((canvas.height + textHeight) / 2).toFloat(),
                textPaint
            )
            restore()
        }
    }

}
