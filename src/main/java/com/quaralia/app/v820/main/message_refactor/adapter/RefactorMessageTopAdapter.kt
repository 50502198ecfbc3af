package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.ClipData
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.util.DensityUtil
import app.base.util.NumberUtils
import app.message.separate.MessageDragShadowBuilder
import app.message.separate.MessageIconProvider
import com.bumptech.glide.Glide
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

/**
 * The pinned messages as a grid of icons. Mode 0 is the grid above the message tabs: one row at most, its
 * last cell a fold cell when more are pinned. Mode 1 is the overlay list (DragView): all pinned messages and a
 * fold cell at the end; a long press drags a message, and a drop on the overlay's area unpins it (dragState
 * holds the dragged index and whether the drag was resolved).
 */
open class RefactorMessageTopAdapter(val context: Context, private val mode: Int) :
    RecyclerView.Adapter<RefactorMessageTopAdapter.TopHolder>() {

    var showTips = false
    var hideBlocked = false
    val spanCount = 5
    var dragState: Pair<Int, Boolean> = -1 to true
    private var imMessages: List<BaseMessageBean> = emptyList()
    private var noticeMessages: List<BaseMessageBean> = emptyList()
    /** The pinned messages, IM first. */
    val messages = ArrayList<BaseMessageBean>()
    private var itemClickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    class TopHolder(itemView: View, val icon: ImageView, val title: TextView, val tips: TextView) : RecyclerView.ViewHolder(itemView)

    fun getMode(): Int = mode

    fun setItemClickListener(listener: (RecyclerView.Adapter<*>, View, Int) -> Unit) {
        itemClickListener = listener
    }

    /** Takes the pinned IM and notice messages; a null part stays as it was. */
    fun loadMessages(im: List<BaseMessageBean>?, notice: List<BaseMessageBean>?) {
        if (im != null) imMessages = ArrayList(im)
        if (notice != null) noticeMessages = ArrayList(notice)
        messages.clear()
        messages.addAll(imMessages)
        messages.addAll(noticeMessages)
        notifyDataSetChanged()
    }

    /** The grid folds when more messages are pinned than fit one row; the overlay always ends with the fold cell. */
    private fun folded(): Boolean = mode == 1 || messages.size > spanCount

    fun isFoldPosition(position: Int): Boolean = folded() && position == itemCount - 1

    override fun getItemCount(): Int = when {
        mode == 1 -> messages.size + 1
        messages.size > spanCount -> spanCount
        else -> messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopHolder {
        val icon = ImageView(context)
        val title = TextView(context).apply { textSize = 11f; gravity = Gravity.CENTER; setSingleLine() }
        val tips = TextView(context).apply { textSize = 10f; setTextColor(Color.WHITE); setBackgroundColor(Color.RED) }
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(tips, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
            addView(icon, LinearLayout.LayoutParams(DensityUtil.dp2px(40f), DensityUtil.dp2px(40f)))
            addView(title)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = TopHolder(cell, icon, title, tips)
        cell.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) itemClickListener?.invoke(this, v, position)
        }
        if (mode == 1) {
            cell.setOnLongClickListener { v ->
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION || isFoldPosition(position)) return@setOnLongClickListener false
                dragState = position to false
                v.startDrag(ClipData.newPlainText("message", position.toString()), MessageDragShadowBuilder(v), null, 0)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: TopHolder, position: Int) {
        Glide.with(holder.icon).clear(holder.icon)
        if (isFoldPosition(position)) {
            holder.icon.setImageResource(R.mipmap.img_apply_normal)
            holder.title.text = if (mode == 1) "︿" else "···"
            holder.tips.visibility = View.GONE
            return
        }
        val message = messages[position]
        val icon = MessageIconProvider.getHeadIcon(message)
        if (message.iconUrl.isNotEmpty()) {
            Glide.with(holder.icon).load(message.iconUrl).into(holder.icon)
        } else if (icon != 0) {
            holder.icon.setImageResource(icon)
        }
        holder.title.text = MessageIconProvider.getDisplayTitle(message)
        val unread = NumberUtils.parseInt(message.tips)
        holder.tips.text = if (unread > 99) "99+" else unread.toString()
        holder.tips.visibility = if (showTips && unread > 0 && !(hideBlocked && message.isBlocked)) View.VISIBLE else View.INVISIBLE
    }

    fun dispose() {
        itemClickListener = null
        messages.clear()
    }
}
