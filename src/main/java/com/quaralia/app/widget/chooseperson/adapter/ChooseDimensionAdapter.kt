/*
 * Binds a fixed list of DimensionBean titles to plain rows and reports row taps to an optional
 * listener. Rows are inflated without a parent, so onBindViewHolder sets the full-width height
 * from itemHeight, indents the title by itemIndent, and hides the right button and bottom line;
 * taps go through onItemClick with the row's adapter position.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import core.frame.app.databinding.ItemDimensionBinding
import com.mobile.app.ui.util.toPixelsInt
import app.modules.ui.widget.listener.ItemClickListener

/**
 * 选择维度弹窗，维度条目adapter
 */
class ChooseDimensionAdapter(val dimensions: List<DimensionBean>, private val context: Context) : RecyclerView.Adapter<ChooseDimensionAdapter.DimensionViewHolder>() {

    /**
     * These values are shared by every instance and pass through toPixelsInt at each bind, so a
     * change shows on rows bound after it.
     */
    companion object {
        // 条目高度
        var itemHeight = 52f
        // 内容缩进
        var itemIndent = 20f
    }

    var itemClickListener: ItemClickListener<ChooseDimensionAdapter>? = null

    class DimensionViewHolder(val binding: ItemDimensionBinding) : RecyclerView.ViewHolder(binding.root)

    private fun onItemClick(holder: DimensionViewHolder, view: View) {
        /**
         * The position is read at tap time; it can be RecyclerView.NO_POSITION (-1) while the row
         * is being removed, so a listener that indexes dimensions with it has to guard that case.
         */
        itemClickListener?.onItemClick(this, view, holder.adapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimensionViewHolder {
        // With a null parent, the root gets no layout params from the XML, which is why
        // onBindViewHolder supplies them.
        val binding = ItemDimensionBinding.inflate(LayoutInflater.from(context), null, false)
        return DimensionViewHolder(binding).apply {
            // The listener is set once per holder, not at each bind, and looks up the position
            // only when the row is tapped.
            itemView.setOnClickListener { view -> onItemClick(this, view) }
        }
    }

    override fun getItemCount(): Int {
        return dimensions.size
    }

    override fun onBindViewHolder(holder: DimensionViewHolder, position: Int) {
        val binding = holder.binding
        // 设置item高度
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight.toPixelsInt())
        // 没有右侧button
        binding.rightButton.visibility = View.GONE
        // 需要缩进的title
        (binding.tvTitle.layoutParams as? LinearLayout.LayoutParams)?.apply {
            marginStart = itemIndent.toPixelsInt()
            // Reassigning the params makes the title lay out again with the new start margin; if
            // the title's params are not LinearLayout params, nothing changes.
            binding.tvTitle.layoutParams = this
        }
        // 没有底部分割线
        binding.bottomLine.visibility = View.GONE
        // 显示item名字
        dimensions[position]?.let {
            binding.tvTitle.text = it.title
        }
    }
}
