/*
 * Shows a full-screen dimmed popup that lists the items of the adapter it is given, and lets the
 * user long-press an item and drag it. When an item is released with its bottom edge at or below
 * the divider, OnItemDropListener reports it. After layout, the divider's window Y is stored in
 * anchorY, and the ItemTouchHelper callback compares each drawn item against that value. The
 * helper's own long-press drag is switched off, so drags start only through
 * RecyclerTouchHelperCallback, a LongPressTouchCallback subclass registered as an item touch
 * listener. While an item is selected its badge or tips view is hidden, and clearView shows it
 * again.
 */
package app.contact

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import client.suite.app.databinding.DimensionPopupBinding
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter

open class DimensionPopupWindow(
    activity: Activity,
    topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.MATCH_PARENT
) : PopupWindow() {

    /**
     * Inflated without a parent from the activity's inflater; its root becomes the popup's content
     * view.
     */
    val binding: DimensionPopupBinding = DimensionPopupBinding.inflate(LayoutInflater.from(activity))

    /**
     * Called at most once per release; when null, drops are still detected but nobody is told.
     */
    var onItemDropListener: OnItemDropListener? = null

    /**
     * 记录分隔线view的位置，条目拖动到分隔线下方时回调 OnItemDropListener
     */
    var anchorY: Int = Int.MAX_VALUE
        /**
         * Only the divider post below writes this. Until then, Int.MAX_VALUE keeps the drop test
         * in onChildDraw false for every item.
         */
        private set

    init {
        contentView = binding.root

        // Posted so that the divider has been laid out before its window position is read; index 1
        // of the array is the Y coordinate.
        binding.divider.post {
            val intArray = IntArray(2)
            binding.divider.getLocationInWindow(intArray)
            anchorY = intArray[1]
        }

        this.width = width
        this.height = height
        // Focusable, with outside touches enabled, so a touch outside the popup window dismisses
        // it.
        isFocusable = true
        setOutsideTouchable(true)
        update()
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#aa000000")))

        // A tap on the dimmed root, outside any child that handles clicks, closes the popup.
        binding.root.setOnClickListener { dismiss() }

        binding.recyclerView.adapter = topMessageAdapter

        // Only RecyclerTouchHelperCallback starts drags, and only under a GridLayoutManager. So a
        // grid with the adapter's span count is what makes RefactorMessageTopAdapter items
        // draggable.
        if (topMessageAdapter is RefactorMessageTopAdapter) {
            val layoutManager = GridLayoutManager(activity, topMessageAdapter.spanCount)
            binding.recyclerView.layoutManager = layoutManager
        }

        val callback = object : ItemTouchHelper.Callback() {
            // True from the moment the helper asks for an animation duration after a release,
            // until the drop fires or clearView runs.
            private var isDragging = false

            // Runs when the helper has finished with an item; it restores the badge or tips that
            // onSelectedChanged hid.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                isDragging = false

                if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                    viewHolder.binding.badge.visibility = View.VISIBLE
                }
                if (viewHolder is RefactorMessageTopAdapter.TopHolder) {
                    viewHolder.tips.visibility = View.VISIBLE
                }
            }

            // Any non-idle state hides the indicator. Swipe flags are zero, so in practice this is
            // the drag state.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (ItemTouchHelper.ACTION_STATE_IDLE != actionState) {
                    if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                        viewHolder.binding.badge.visibility = View.INVISIBLE
                    }
                    if (viewHolder is RefactorMessageTopAdapter.TopHolder) {
                        viewHolder.tips.visibility = View.INVISIBLE
                    }
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            // Grid items may move in all four directions, linear items only up and down. Swipe
            // flags of 0 mean onSwiped is never called.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return if (recyclerView.layoutManager is GridLayoutManager)
                    makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
                else
                    makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0)
            }

            // Every move is accepted, but no adapter item is moved or notified here, so the
            // dragged view only floats over the list.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // 开始时，item的position
                val fromPosition: Int = viewHolder.adapterPosition
                // 拖动到目标item的position
                val toPosition: Int = target.adapterPosition

                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val spanCount = layoutManager.spanCount
                    val max = spanCount - 1
                }

                return true
            }


            // 关闭默认的长按拖拽，由 RecyclerTouchHelperCallback 在长按时开始拖拽
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // The helper requests a duration when it starts animating a released item back.
            // Setting isDragging here marks that phase for onChildDraw.
            override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {
                isDragging = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }

            // Drop test, for example: anchorY 800, item top 700, height 120. The bottom is 820,
            // which is at least 800, so once the finger is up and isDragging is set, the item is
            // hidden and the listener fires.
            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val itemView = viewHolder.itemView
                val intArray = IntArray(2)
                itemView.getLocationInWindow(intArray)
                val bottomOfCurrentItem = intArray[1] + itemView.height

                // isDragging is cleared so the listener fires only once, although onChildDraw
                // keeps running each frame. Skipping super leaves the item without its drag
                // translation for that frame.
                if (bottomOfCurrentItem >= anchorY && !isCurrentlyActive && isDragging) {
                    viewHolder.itemView.visibility = View.INVISIBLE
                    isDragging = false
                    onItemDropListener?.onItemDrop(recyclerView, viewHolder)
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }

            override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }

        val itemTouchHelper = ItemTouchHelper(callback)


        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        // This listener's long press is the only thing that starts a drag, because
        // isLongPressDragEnabled returns false.
        binding.recyclerView.addOnItemTouchListener(RecyclerTouchHelperCallback(binding.recyclerView, itemTouchHelper))
    }

    /**
     * The item view is already invisible when this is called.
     */
    interface OnItemDropListener {
        fun onItemDrop(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * 将长按 / 点击的 viewholder 传递下去
     */
    abstract class LongPressTouchCallback(val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {
        /**
         * Receives every event that RecyclerView passes to this listener and turns it into tap and
         * long-press callbacks.
         */
        private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(recyclerView.context,
                GestureTapListener()
        )

        /**
         * Always returns false, so scrolling and child clicks keep working. RecyclerView therefore
         * never routes later events to onTouchEvent for this listener.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            gestureDetector.onTouchEvent(e)
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }

        /** 单击事件回调*/
        abstract fun onItemTapped(vh: RecyclerView.ViewHolder)

        /** 长按事件回调*/
        abstract fun onItemLongPressed(vh: RecyclerView.ViewHolder)

        /** 内部手势处理类*/
        inner class GestureTapListener : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // The event coordinates are relative to the RecyclerView. A touch in a gap finds
                // no child, and no callback is made.
                val view: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (view != null) {
                    val vh: RecyclerView.ViewHolder = recyclerView.getChildViewHolder(view)
                    onItemTapped(vh)
                }
                return true
            }

            // Maps a long press to the holder under it; the subclass decides whether to drag.
            override fun onLongPress(e: MotionEvent) {
                val view: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (view != null) {
                    val vh: RecyclerView.ViewHolder = recyclerView.getChildViewHolder(view)
                    onItemLongPressed(vh)
                }
            }
        }

    }
}
