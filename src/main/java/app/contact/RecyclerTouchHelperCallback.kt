/*
 * Starts an ItemTouchHelper drag when a list item is long-pressed, using the gesture detection
 * inherited from DimensionPopupWindow.LongPressTouchCallback; taps are ignored.
 */
package app.contact

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.message.widget.MaxHeightRecyclerView

/**
 * 长按拖动的 OnItemTouchListener
 */
internal class RecyclerTouchHelperCallback(recyclerView: MaxHeightRecyclerView, private val itemTouchHelper: ItemTouchHelper) : DimensionPopupWindow.LongPressTouchCallback(recyclerView) {

    override fun onItemTapped(vh: RecyclerView.ViewHolder) {
    }

    override fun onItemLongPressed(vh: RecyclerView.ViewHolder) {
        val layoutManager = recyclerView.layoutManager
        // Drags need a GridLayoutManager and are refused for the item at layoutPosition spanCount
        // - 1, for example position 3 with 4 spans. Linear lists never drag.
        if (layoutManager is GridLayoutManager && vh.layoutPosition != layoutManager.spanCount - 1) {
            itemTouchHelper.startDrag(vh)
        }
    }

}
