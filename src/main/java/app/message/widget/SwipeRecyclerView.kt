package app.message.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A list whose rows (SwipeItemLayout) swipe open to show their menu buttons. */
open class SwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** Shuts every open row. */
    fun closeMenu() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? SwipeItemLayout)?.close()
        }
    }
}
