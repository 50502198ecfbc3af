package com.quaralia.app.v820.main.message

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.AppContext
import app.mobile.main.feature.home.message.menu.OnMenuClickListener
import app.modules.ui.widget.listener.ItemClickListener
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter

/**
 * The old message centre's list (MessageFragment, MsgNoticeFragment): one swipe row per Map message item,
 * IM conversation or notice type. Rows are drawn like RefactorSwipeMessageAdapter's; a menu button carries
 * its action as tag: 0 ignore (IM) or notifications on/off (notice), 1 pin/unpin, 2 delete.
 */
open class SwipeMessageListAdapter(data: List<Map<String, Any?>>) :
    RefactorSwipeMessageAdapter(AppContext.getApplication()), BaseMainMessageAdapter {

    private val dataList = ArrayList<Map<String, Any?>>(data)
    private var clickListener: ItemClickListener<in SwipeMessageListAdapter>? = null

    init {
        itemClickListener = { _, view, position -> clickListener?.onItemClick(this, view, position) }
    }

    @JvmName("enableSwipe")
    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setItemClickListener(listener: ItemClickListener<in SwipeMessageListAdapter>?) {
        clickListener = listener
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener?) {
        swipeListener = listener?.let { l -> { view: View, position: Int, index: Int -> l.onMenuClick(view, position, index) } }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getItem(position: Int): MutableMap<String, Any>? = dataList.getOrNull(position) as MutableMap<String, Any>?

    fun getDataList(): List<Map<String, Any?>> = dataList

    fun setData(list: List<Map<String, Any?>>) {
        dataList.clear()
        dataList.addAll(list)
    }

    fun setDataList(list: List<Map<String, Any?>>) = setData(list)

    /** A new item goes first; an item already shown (same conversation or type) leaves its old row for it. */
    fun addItem(item: Map<String, Any?>) {
        val index = indexOf(item)
        if (index >= 0) {
            dataList.removeAt(index)
            notifyItemRemoved(index)
        }
        dataList.add(0, item)
        notifyItemInserted(0)
    }

    /** Shows the item's new state in the row of the same conversation or type. */
    fun updateItem(item: Map<String, Any?>) {
        val index = indexOf(item)
        if (index >= 0) {
            dataList[index] = item
            notifyItemChanged(index)
        }
    }

    private fun indexOf(item: Map<String, Any?>): Int = dataList.indexOfFirst {
        it === item || MessageDataUtil.isIm(it) == MessageDataUtil.isIm(item) &&
            if (MessageDataUtil.isIm(item)) MessageDataUtil.getChatId(it) == MessageDataUtil.getChatId(item)
            else MessageDataUtil.getTypeId(it) == MessageDataUtil.getTypeId(item)
    }

    override fun getItemCount(): Int = dataList.size

    override fun bindSwipeMenu(holder: MessageHolder?, position: Int, menuLayout: LinearLayout?) {
        holder ?: return
        val item = dataList[position]
        holder.icon.setImageResource(if (MessageDataUtil.isIm(item)) R.mipmap.micro_message_icon_empty else R.mipmap.load_icon_wxx)
        holder.title.text = MessageDataUtil.getTitle(item)
        holder.time.text = MessageDataUtil.getTimeStr(item, true)
        holder.content.text = MessageDataUtil.getField<Any?>(item, if (MessageDataUtil.isIm(item)) "content" else "title")?.toString() ?: ""
        val unread = MessageDataUtil.getUnreadCount(item)
        holder.tips.text = if (unread > 99) "99+" else unread.toString()
        holder.tips.visibility = if (unread > 0 && MessageDataUtil.isNotificationOpen(item)) View.VISIBLE else View.GONE
        menuLayout?.visibility = if (swipeEnabled) View.VISIBLE else View.GONE
    }

    override fun getMenuViews(position: Int): List<View> {
        if (!swipeEnabled) return emptyList()
        val item = dataList[position]
        val first = if (MessageDataUtil.isIm(item)) R.string.msg_ingnore
        else if (MessageDataUtil.isNotificationOpen(item)) R.string.msg_notification_close else R.string.msg_notification_open
        return listOf(
            button(first, Color.GRAY, 0),
            button(if (MessageDataUtil.isTop(item)) R.string.msg_cancel_top else R.string.msg_top, Color.parseColor("#FF9800"), 1),
            button(R.string.msg_remove, Color.RED, 2)
        )
    }

    private fun button(text: Int, color: Int, action: Int): View = android.widget.TextView(mContext).apply {
        setText(text)
        setTextColor(Color.WHITE)
        setBackgroundColor(color)
        gravity = android.view.Gravity.CENTER
        tag = action
    }
}
