/*
 * Lets a vertical drag resize the child with id message_top_scale_container, and its direct
 * children when it is a ViewGroup. onInterceptTouchEvent records where the press starts.
 * onTouchEvent sends events to a GestureDetector that accepts only mostly vertical scrolls, and on
 * those moves applyDragOffset grows or shrinks the container within its bounds. DragEndListener
 * learns whether a drag is happening and, on release, whether the container is below its maximum
 * height. None of this runs unless enableScroll is true.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.app.R
import app.log.LogSettings
import app.log.StringHasher
import timber.log.Timber

/**
 * 通过纵向拖动缩放顶部消息视图
 */
open class ScaleTopMessageViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {
    val mGestureDetector: GestureDetector
    /**
     * Gates all tracking in both touch methods. While it is false, events go straight to the
     * FrameLayout handling.
     */
    var enableScroll = false
    /**
     * Last y seen. Each move measures from it and then replaces it, so applyDragOffset gets
     * per-event steps, not the total since the press.
     */
    var oldYPoint = 0f
    var oldXPoint = 0f
    var dragEndListener: DragEndListener? = null


    /**
     * 可缩放View的最小高度
     */
    var scrollViewMinHeight: Int = 40

    /**
     * 只对自身进行拉伸的最大高度
     */
    var scrollViewMaxHeight: Int = 200

    /**
     * Height and width bounds for the container's children. Width is never clamped on its own; it
     * is derived from where the clamped height falls between childMinHeight and childMaxHeight.
     */
    var childMaxHeight: Int = 200
    var childMaxWidth: Int = 200
    var childMinHeight: Int = 40
    var childMinWidth: Int = 40

    /**
     * 判断是否可以扩大高度
     */

    fun canExpand(): Boolean {
        // With no container found, both canExpand and canCollapse return false, so drags change
        // nothing.
        val scaleView = scaleView ?: return false
        val nowHeight: Int = scaleView.height
        return nowHeight < scrollViewMaxHeight
    }

    /**
     * 判断是否可以缩小高度
     */
    fun canCollapse(): Boolean {
        val scaleView = scaleView ?: return false
        val nowHeight: Int = scaleView.height
        return nowHeight > scrollViewMinHeight
    }

    /**
     * 拉伸可缩放View和其子级，有按照比例适配宽高的需求
     */
    fun applyDragOffset(distanceY: Float) {
        // distanceY is added to each view's current measured height, not its requested height, and
        // the result is then clamped.
        val scaleView: View? = scaleView
        if (scaleView is ViewGroup) {
            val childCount: Int = scaleView.childCount
            for (i in 0 until childCount) {
                val childView: View = scaleView.getChildAt(i)
                val layoutParams: ViewGroup.LayoutParams = childView.layoutParams
                layoutParams.height = childView.height + distanceY.toInt()
                if (layoutParams.height < childMinHeight) {
                    layoutParams.height = childMinHeight
                } else if (layoutParams.height > childMaxHeight) {
                    layoutParams.height = childMaxHeight
                } else if (layoutParams.height < 0) {
                    layoutParams.height = 0
                }

                //高的比例按宽的。同样按照缩回的值去算比例会对
                val absHeight: Int = layoutParams.height - childMinHeight
                val maxAbsHeight: Int = childMaxHeight - childMinHeight
                // With the defaults, a clamped height of 120 gives absHeight 80 out of 160,
                // percent 0.5, and width 0.5 * 160 + 40 = 120. If the two child heights are equal,
                // 0.0 / 0 is NaN, whose toInt() is 0, so width becomes childMinWidth.
                val percent: Double = absHeight * 1.0 / maxAbsHeight
                val maxAbsWidth: Int = childMaxWidth - childMinWidth
                layoutParams.width = (percent * maxAbsWidth).toInt() + childMinWidth
                childView.layoutParams = layoutParams
            }
        }
        if (scaleView != null) {
            val layoutParams: ViewGroup.LayoutParams = scaleView.layoutParams
            // The container is clamped separately, to scrollViewMinHeight and scrollViewMaxHeight.
            // With the defaults, 190 + 30 = 220 becomes 200.
            layoutParams.height = scaleView.height + distanceY.toInt()
            if (layoutParams.height < scrollViewMinHeight) {
                layoutParams.height = scrollViewMinHeight
            } else if (layoutParams.height > scrollViewMaxHeight) {
                layoutParams.height = scrollViewMaxHeight
            } else if (layoutParams.height < 0) {
                layoutParams.height = 0
            }
            scaleView.layoutParams = layoutParams
        }

    }

    /**
     * 对应的可拉伸收缩的view
     */
    val scaleView: View?
        get() = findViewById(R.id.message_top_scale_container)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (enableScroll) {
            Timber.tag(LogSettings.defaultTag).d(StringHasher.hash("onIntercept->" + ev?.action))
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN sets the start point. The parent's result is returned
                // unchanged, so this method never takes over the gesture itself.
                oldYPoint = ev.y
                oldXPoint = ev.x
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (enableScroll) {
            Timber.tag(LogSettings.defaultTag).d(StringHasher.hash("onTouch->" + ev.action))
            // The block runs on moves the detector reports as mostly vertical scrolls. It also
            // always runs on ACTION_UP, so a release is reported even when no scroll was seen.
            if (mGestureDetector.onTouchEvent(ev) || ev.action == MotionEvent.ACTION_UP) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {}
                    MotionEvent.ACTION_MOVE -> {
                        // Positive when the finger moves down. Example: y 300 after 320 gives -20,
                        // a collapse step of 20.
                        val distanceY: Float = ev.y - oldYPoint
                        oldYPoint = ev.y
                        oldXPoint = ev.x
                        // 向上滑动，view高度降低 （拦截向上的滚动，自己向上滚）
                        if (distanceY < 0 && canCollapse()) {
                            dragEndListener?.onDragChanged(true)
                            applyDragOffset(distanceY)
                            // Cancels deferred click or long-press events on this view, because
                            // the upward move is used as a resize; returning true then skips
                            // super.onTouchEvent.
                            cancelPendingInputEvents()
                            return true
                        } else if (distanceY > 0 && canExpand()) {
                            dragEndListener?.onDragChanged(true)
                            applyDragOffset(distanceY)
                            return true
                        }
                        // Reached when the step is zero or goes a way the height can no longer go.
                        // It reports no drag and falls through to super.
                        dragEndListener?.onDragChanged(false)
                    }

                    // isOpen is true while the container is below scrollViewMaxHeight. With no
                    // container, the fallback Int.MAX_VALUE makes it false.
                    MotionEvent.ACTION_UP -> dragEndListener?.onDragChanged(
                        (scaleView?.height ?: Int.MAX_VALUE) < scrollViewMaxHeight
                    )
                    else -> {}
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    interface DragEndListener {
        fun onDragChanged(isOpen: Boolean)
    }

    /**
     * 继承自 GestureDetector.SimpleOnGestureListener，扩展onScroll
     */
    class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * True only when the step moves more in y than in x, e.g. dx 3 and dy -10; a tie counts as
         * horizontal.
         */
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            //只有在纵向滑动时执行操作
            return Math.abs(distanceY) > Math.abs(distanceX)
        }
    }

    init {
        isFocusableInTouchMode = true //获取焦点，接受KeyEvent
        //注册手势动作监听器，使用后在onTouchEvent中通过mGestureDetector.onTouchEvent(ev)判断是否处理当前手势
        mGestureDetector =
            GestureDetector(context, VerticalScrollListener())
    }
}
