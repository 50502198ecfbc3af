/*
 * Hosts a grid list fed by a RefactorMessageTopAdapter above a drop target, and turns drag events
 * on that target into background changes and a callback. setAdapter must run before any drag
 * reaches the target, because onDrag throws without an adapter. Each event reads the adapter's
 * dragState pair, and a drop or drag end whose flag is false resets it to (-1, true).
 */
package com.quaralia.app.v820.main.message_refactor

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.quaralia.app.R
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import core.platform.app.databinding.DragViewBinding

open class DragView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: DragViewBinding

    var topMessageAdapter: RefactorMessageTopAdapter? = null
    var triggerEvent: (Int) -> Unit = {}

    init {
        // Being clickable makes this view consume touches that reach it instead of letting them
        // fall through to views behind.
        isClickable = true

        binding = DragViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.dragArea.setOnDragListener { v, event ->
            onDrag(v, event)
        }
    }

    open fun onDrag(v: View, event: DragEvent): Boolean {
        val adapter = topMessageAdapter ?: throw IllegalStateException("topMessageAdapter 不允许为null")
        // Read once before the switch, so handleDrop and finishDrop see the state as it was when
        // this event arrived, not after either of them resets it.
        val (dragIndex, dragHasResult) = adapter.dragState

        when (event.action) {
            // 拖动开始
            DragEvent.ACTION_DRAG_STARTED -> {
                resetBackground()
            }
            // 拖进来
            DragEvent.ACTION_DRAG_ENTERED -> {
                highlightBackground()
            }
            // 拖出去
            DragEvent.ACTION_DRAG_EXITED -> {
                resetBackground()
            }
            // 放开了
            DragEvent.ACTION_DROP -> {
                resetBackground()
                handleDrop(adapter, dragIndex to dragHasResult)
            }
            // 拖动结束
            DragEvent.ACTION_DRAG_ENDED -> {
                resetBackground()
                finishDrop(adapter, dragIndex to dragHasResult)
            }
        }

        // Returning true for every action, DRAG_STARTED included, keeps this view receiving the
        // rest of the drag's events.
        return true
    }

    open fun handleDrop(adapter: RefactorMessageTopAdapter, dragInfo: Pair<Int, Boolean>) {
        val (index, hasResult) = dragInfo

        if (!hasResult) {
            adapter.dragState = -1 to true

            triggerEvent(index)
        }
    }

    /**
     * Example: with state (3, false), a drop here fires triggerEvent(3) and sets (-1, true), so
     * the later end event does nothing. If the drag is released elsewhere, the end event still
     * sees (3, false), resets it and refreshes the list.
     */
    open fun finishDrop(adapter: RefactorMessageTopAdapter, dragInfo: Pair<Int, Boolean>) {
        val (_, hasResult) = dragInfo

        if (!hasResult) {
            adapter.dragState = -1 to true

            adapter.notifyDataSetChanged()
        }
    }

    open fun resetBackground() {
        binding.dragArea.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    open fun highlightBackground() {
        binding.dragArea.setBackgroundColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_bg))
    }

    open fun setAdapter(mAdapter: RefactorMessageTopAdapter) {
        topMessageAdapter = mAdapter

        // The grid's column count is taken from the adapter's spanCount at the time of this call.
        val manager = GridLayoutManager(binding.rvMessage.context, mAdapter.spanCount)
        binding.rvMessage.setAnimation(null)
        binding.rvMessage.layoutManager = manager
        binding.rvMessage.adapter = mAdapter
    }

    fun setCancelListener(block: (View) -> Unit) {
        binding.root.setOnClickListener { block(it) }
    }

    open fun setRvMaxHeight(rvMaxHeight: Int) {
        binding.rvMessage.setMaxHeight(rvMaxHeight)
    }

}
