package com.quaralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.util.DensityUtil
import com.quaralia.app.R
import lib.shared.ui.databinding.ItemFileOrderBinding

/**
 * 文件排序列表页面的adapter.
 */
open class FileOrderAdapter(
    val context: Context,
    val data: MutableList<Pair<String, Int>>,
) :
    RecyclerView.Adapter<FileOrderAdapter.ViewHolder>() {
    /**
     * Defaults to a no-op, so it can be invoked without a null check.
     */
    var clickMonitor: ((View, Int) -> Unit) = { _, _ -> }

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
        // Inflated without a parent, so the XML root layout params are not applied.
        // onBindViewHolder sets width and height explicitly instead.
        val binding = ItemFileOrderBinding.inflate(LayoutInflater.from(context), null, false)
        val viewHolder = ViewHolder(binding)
        viewHolder.binding.root.let {
            it.setOnClickListener {
                // If the holder has no adapter position (-1), no index matches and every item is
                // reset to 0.
                val position = viewHolder.adapterPosition
                // Called before the data is updated, so the callback still sees the previous
                // selection.
                clickMonitor.invoke(binding.ivRight, position)
                // Keeps a single-selection rule: at most one item has second == 1 afterwards.
                data.forEachIndexed { index, item ->
                    if (index == position) {
                        data[index] = item.copy(second = 1)
                    } else {
                        data[index] = item.copy(second = 0)
                    }
                }
                // A full refresh is used because both the old and the new selected rows change.
                notifyDataSetChanged()
            }
        }
        return viewHolder
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dip2px(context, 52F)
        )
        binding.tvTitle.visibility = View.VISIBLE

        val item = data[position]
        binding.tvTitle.text = item.first
        // Only 1 means selected; any other value is drawn as unselected.
        if (item.second == 1) {
            binding.ivRight.setImageResource(R.mipmap.img_checked_btn)
            binding.ivRight.visibility = View.VISIBLE
            binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.card_indicator_selected_blue))
        } else {
            binding.ivRight.visibility = View.GONE
            binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033))
        }
    }

    class ViewHolder(val binding: ItemFileOrderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
