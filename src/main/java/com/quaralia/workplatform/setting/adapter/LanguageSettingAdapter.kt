/*
 * Recycler adapter for a single-choice language list in which each entry is either "Name" or
 * "Name:code". The code is stored as the row's tag and compared with currentLocale to check the
 * row's box. Clicks are taken on the whole row, not on the checkbox. A click on a different row
 * moves the check from currentSelectCb to that row and notifies itemClickListener, which reads the
 * tag.
 */
package com.quaralia.workplatform.setting.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.modules.main.databinding.ItemLanguageSettingBinding
import app.modules.ui.widget.listener.ItemClickListener

/**
 * 语言设置列表适配器
 */
open class LanguageSettingAdapter(val dataList: Array<String>, val currentLocale: String) : RecyclerView.Adapter<LanguageSettingAdapter.ViewHolder>() {

    var itemClickListener: ItemClickListener<LanguageSettingAdapter>? = null

    // 上一次被选中的 cb
    var currentSelectCb: CheckBox? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        val name: String
        var cn: String = data

        // For example, "English:en" shows "English" and tags the row "en"; an entry without a
        // colon uses the whole string for both.
        if (data.contains(":")) {
            name = data.split(":")[0]
            cn = data.split(":")[1]
        } else {
            name = data
        }
        holder.binding.title.text = name
        holder.binding.root.tag = cn
        // 不要接受点击事件
        holder.binding.checkBox.isClickable = false
        if (TextUtils.equals(currentLocale, cn)) {
            // Remembers the box of the row matching the current locale, so the first click knows
            // which box to uncheck.
            currentSelectCb = holder.binding.checkBox
        }
        holder.binding.checkBox.isChecked = TextUtils.equals(currentLocale, cn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLanguageSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        binding.root.setOnClickListener {
            var changeSelect = false
            // Until a row matching currentLocale has been bound, clicks change nothing and the
            // listener is not called.
            if (currentSelectCb == null) {
                changeSelect = false
            } else {
                if (currentSelectCb != binding.checkBox) {
                    changeSelect = true
                } else {
                    changeSelect = false
                }
            }
            if (changeSelect) {
                currentSelectCb!!.isChecked = !currentSelectCb!!.isChecked
                binding.checkBox.isChecked = !binding.checkBox.isChecked
                currentSelectCb = binding.checkBox
                // 回调
                itemClickListener?.onItemClick(this, it, viewType)
            }
        }
        return holder
    }


    class ViewHolder(val binding: ItemLanguageSettingBinding) : RecyclerView.ViewHolder(binding.root)

}
