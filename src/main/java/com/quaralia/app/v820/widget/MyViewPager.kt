/*
 * Makes a ViewPager whose swiping is turned off at construction through setCanSlide(false) and
 * which can take focus in touch mode. Both touch overrides pass events straight to the base class.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.quaralia.ui.widget.viewpager.EpointViewPager

/**
 * Description : 禁止滑动的ViewPager
 */
open class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EpointViewPager(context, attrs) {
    /**
     * Built in init with HorizontalScrollListener.
     */
    val mGestureDetector //viewpager的手势监听器
            : GestureDetector

    /**
     * 拦截touch事件
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 继承自 GestureDetector.SimpleOnGestureListener，扩展onScroll
     */
    class HorizontalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // True when horizontal motion dominates, e.g. distanceX 12 and distanceY 4; equal
            // sizes give false.
            return Math.abs(distanceY) < Math.abs(distanceX)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    init {
        setCanSlide(false) //禁止ViewPager滑动
        isFocusableInTouchMode = true //获取焦点，接受KeyEvent
        mGestureDetector = GestureDetector(context, HorizontalScrollListener()) //注册手势动作监听器
    }
}
