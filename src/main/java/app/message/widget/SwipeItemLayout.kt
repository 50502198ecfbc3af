package app.message.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import com.quaralia.app.R

/**
 * One row of a swipe list (layout swiprv_item_layout): the row's content as wide as the list, and its menu
 * buttons beside it; a swipe to the left shows the buttons, and the row snaps open or shut when let go.
 */
open class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val content = findViewById<View>(R.id.fl_content_layout) ?: return
        if (content.layoutParams.width != measuredWidth) {
            content.layoutParams = content.layoutParams.apply { width = measuredWidth }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            val menuWidth = findViewById<View>(R.id.ll_menu_layout)?.width ?: 0
            smoothScrollTo(if (scrollX > menuWidth / 2) menuWidth else 0, 0)
            return true
        }
        return handled
    }

    val isOpen: Boolean
        get() = scrollX > 0

    fun close() {
        scrollTo(0, 0)
    }
}
