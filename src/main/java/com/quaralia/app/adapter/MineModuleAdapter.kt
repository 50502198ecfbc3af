package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.bean.SettingItemBean
import lib.shared.ui.databinding.ItemMineModuleBinding
import app.modules.ui.widget.listener.ItemClickListener

/**
 * 自定义设置页面的adapter.
 */
open class MineModuleAdapter(private val dataList: List<SettingItemBean>) : RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {
    private var itemClickListener: ItemClickListener<MineModuleAdapter>? = null

    fun setItemClickListener(listener: ItemClickListener<MineModuleAdapter>?) {
        itemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type, so holders are never recycled between positions.
        // This also makes viewType in onCreateViewHolder equal to the item's position.
        return position
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the XML root layout params apply without
        // adding the view here.
        val binding = ItemMineModuleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)
        //绑定点击监听器
        binding.root.setOnClickListener {
            // viewType was captured when the holder was created and equals the item position, so
            // the listener receives the position rather than a type.
            itemClickListener?.onItemClick(this, it, viewType)
        }
        return viewHolder
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the [ViewHolder.itemView] to reflect the item at
     * the given position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        val binding = holder.binding
        // The clicked view passed to the listener carries the bean's viewId.
        binding.root.id = bean.viewId
        binding.tvTitle.text = bean.text
        binding.ivIcon.setImageResource(bean.icon)
        // Both branches set visibility, so a bound holder never keeps stale state from an earlier
        // bind.
        if (bean.showLine) {
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
        // -1 means the item has no right icon, so the arrow is hidden.
        if (bean.rightIcon == -1) {
            binding.ivArrow.visibility = View.GONE
        } else {
            binding.ivArrow.visibility = View.VISIBLE
            binding.ivArrow.setImageResource(bean.rightIcon)
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(val binding: ItemMineModuleBinding) : RecyclerView.ViewHolder(
        binding.root
    )
}
