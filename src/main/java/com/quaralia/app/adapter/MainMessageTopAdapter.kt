package com.quaralia.app.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.util.DensityUtil
import app.modules.ui.widget.listener.ItemClickListener
import com.quaralia.app.R
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil

/**
 * The old message centre's grid of pinned messages (Map items). Once the pinned items overflow one row
 * (columnCount cells), the last cell of the first row is the fold cell (view type 2), so from layout
 * position columnCount on, layout positions are one ahead of item positions. Item cells are view type 1.
 */
open class MainMessageTopAdapter(items: List<Map<String, Any>>) :
    RecyclerView.Adapter<MainMessageTopAdapter.ViewHolder>(), BaseMainMessageAdapter {

    private val items = ArrayList<Map<String, Any>>(items)
    private var columnCount = 5
    private var itemClickListener: ItemClickListener<in MainMessageTopAdapter>? = null
    var isFixed = false
    var isCentered = false

    class Binding(val root: LinearLayout, val icon: ImageView, val title: TextView, val badge: TextView)

    open class ViewHolder(val binding: Binding) : RecyclerView.ViewHolder(binding.root) {
        var isClickable = true
    }

    fun setColumnCount(count: Int) {
        columnCount = count
    }

    fun setItemClickListener(listener: ItemClickListener<in MainMessageTopAdapter>?) {
        itemClickListener = listener
    }

    fun setItems(list: List<Map<String, Any>?>) {
        items.clear()
        list.forEach { if (it != null) items.add(it) }
    }

    /** Shows the item's new state in the cell of the same conversation or type. */
    fun replaceItem(item: Map<String, Any>) {
        val index = indexOf(item)
        if (index >= 0) {
            items[index] = item
            notifyDataSetChanged()
        }
    }

    /** A pinned item joins the grid at its end, an unpinned one leaves it. */
    @Suppress("UNCHECKED_CAST")
    fun setItemTop(item: Map<String, Any?>, isTop: Boolean) {
        val index = indexOf(item)
        if (isTop && index < 0) items.add(item as Map<String, Any>)
        if (!isTop && index >= 0) items.removeAt(index)
        notifyDataSetChanged()
    }

    private fun indexOf(item: Map<String, Any?>): Int = items.indexOfFirst {
        it === item || MessageDataUtil.isIm(it) == MessageDataUtil.isIm(item) &&
            if (MessageDataUtil.isIm(item)) MessageDataUtil.getChatId(it) == MessageDataUtil.getChatId(item)
            else MessageDataUtil.getTypeId(it) == MessageDataUtil.getTypeId(item)
    }

    private fun folded(): Boolean = isFixed && items.size >= columnCount

    private fun isFoldPosition(position: Int): Boolean = folded() && position == columnCount - 1

    override fun getItem(position: Int): Map<String, Any>? {
        if (isFoldPosition(position)) return null
        return items.getOrNull(if (folded() && position >= columnCount) position - 1 else position)
    }

    override fun getItemCount(): Int = if (folded()) items.size + 1 else items.size

    override fun getItemViewType(position: Int): Int = if (isFoldPosition(position)) 2 else 1

    /** The kind of cell (1 item, 2 fold cell) a view type stands for. */
    fun getViewTypeOf(viewType: Int): Int = viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val icon = ImageView(context)
        val title = TextView(context).apply { textSize = 11f; gravity = Gravity.CENTER; setSingleLine() }
        val badge = TextView(context).apply { textSize = 10f; setTextColor(Color.WHITE); setBackgroundColor(Color.RED) }
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = if (isCentered) Gravity.CENTER_HORIZONTAL else Gravity.START
            addView(badge, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
            addView(icon, LinearLayout.LayoutParams(DensityUtil.dp2px(40f), DensityUtil.dp2px(40f)))
            addView(title)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = ViewHolder(Binding(cell, icon, title, badge))
        cell.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (holder.isClickable && position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(this, v, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isFoldPosition(position)) {
            holder.binding.icon.setImageResource(R.mipmap.img_apply_normal)
            holder.binding.title.text = "···"
            holder.binding.badge.visibility = View.GONE
            return
        }
        val item = getItem(position) ?: return
        holder.binding.icon.setImageResource(if (MessageDataUtil.isIm(item)) R.mipmap.micro_message_icon_empty else R.mipmap.load_icon_wxx)
        holder.binding.title.text = MessageDataUtil.getTitle(item)
        val unread = MessageDataUtil.getUnreadCount(item)
        holder.binding.badge.text = if (unread > 99) "99+" else unread.toString()
        holder.binding.badge.visibility = if (unread > 0 && MessageDataUtil.isNotificationOpen(item)) View.VISIBLE else View.INVISIBLE
    }
}
