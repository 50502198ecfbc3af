/*
 * One cell of a code-entry row: a vertical LinearLayout with a bold character TextView above a 2dp
 * divider line, plus a blinking cursor bar drawn in onDraw. The InputListener callbacks drive it.
 * onInputStart hides the character and runs a CountDownTimer that flips cursorControl every 600 ms
 * and redraws. onCharInput stops the blinking and shows the typed character. onInputEnd stops the
 * blinking and hides the character. The child views are added on the first attach, and the timer
 * is cancelled and dropped on detach.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quaralia.app.R

import base.ui.kit.common.util.dp2px
import app.measure.listener.InputListener

/**
 * 口令输入框
 */
open class DefaultVerifyCodeItemView : LinearLayout, InputListener {

    /**
     * 文字框 专门修饰文字
     */
    val tvValue: TextView = TextView(context)

    /**
     * 是否绘制模拟鼠标
     */
    var cursorControl = false

    /**
     * 倒计时器 控制光标闪烁
     */
    var timer: CountDownTimer? = null

    /**
     * 画笔
     */
    val mPaint = Paint().apply {
        // This paint is used only for the cursor rectangle.
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.gray_3394EC)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL

        // 居中显示内容
        gravity = Gravity.CENTER

        // Default params make the cell wrap its width and fill its parent's height.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 取消倒计时动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops ticks that would keep toggling and invalidating a detached view.
        // Clearing timer makes the next onInputStart build a fresh one.
        timer?.cancel()
        timer = null
    }

    /**
     * 重写绘制 绘制自定义图层 相关光标
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCursor(canvas)
    }

    /**
     * 绘制光标
     */
    open fun drawCursor(canvas: Canvas?) {
        // The bar is drawn only while the timer has toggled cursorControl on. It is 2dp wide,
        // centred horizontally, and runs from 10dp below the top to 8dp above the bottom. Example:
        // in a 46dp-wide cell it spans x 22dp to 24dp.
        if (cursorControl) {
            val width = 2f.dp2px().toFloat()
            val startX = (this.width / 2).toFloat() - width / 2
            val stopX = (this.width / 2).toFloat() + width / 2
            val startY = 10f.dp2px().toFloat()
            val stopY = (this.height).toFloat() - 8f.dp2px()
            canvas?.drawRect(startX, startY, stopX, stopY, mPaint)
        }
    }

    /**
     * 添加页面控件
     */
    override fun onAttachedToWindow() {
        // A non-null parent on tvValue means the children were added on an earlier attach.
        // Returning early keeps a re-attached view from stacking duplicate children;
        // setWillNotDraw was already applied on that first attach.
        super.onAttachedToWindow()
        // 控件已添加过则不重复添加
        if (tvValue.parent != null) return

        // 开启自定义绘制
        setWillNotDraw(false)
        // 设置文字框为透明背景
        val width = 46f.dp2px()
        val height = 56f.dp2px()
        // The text box is 46dp by 56dp, and the divider below reuses the same width.
        val layoutParams = LayoutParams(width, height)

        // A transparent background lets the cursor drawn by this layout show behind the hidden
        // text box.
        tvValue.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        tvValue.gravity = Gravity.CENTER
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.black))
        tvValue.textSize = 48f
        tvValue.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        // 添加文字框
        addView(tvValue, layoutParams)

        // Because the layout is VERTICAL, this 2dp line sits directly under the text box.
        val dividingLineHeight = 2f.dp2px()
        val dividingLine = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray_d9d9d9))
        }
        addView(dividingLine, LayoutParams(width, dividingLineHeight))
    }

    override fun onCharInput(c: Char) {
        // The cursor is turned off and the timer cancelled before the character is shown, so no
        // later tick can draw the bar over the text.
        cursorControl = false
        timer?.cancel()
        // 文字显示
        tvValue.visibility = View.VISIBLE
        tvValue.text = c.toString()
        invalidate()
    }

    override fun onInputStart() {
        // 文字框隐藏
        tvValue.visibility = View.INVISIBLE
        // The timer is built once and reused. An Int.MAX_VALUE ms duration (about 24.8 days) means
        // it keeps ticking until cancelled, so onFinish has nothing to do.
        if (timer == null) {
            timer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 600) {
                override fun onTick(millisUntilFinished: Long) {
                    // 切换光标显示状态
                    cursorControl = !cursorControl
                    invalidate()
                }

                override fun onFinish() {
                }
            }
        }
        timer?.start()
    }

    override fun onInputEnd() {
        // The timer is cancelled before cursorControl is reset so no late tick can flip it back
        // on.
        timer?.cancel()
        cursorControl = false
        // 文字框隐藏
        tvValue.visibility = View.INVISIBLE
        invalidate()
    }
}
