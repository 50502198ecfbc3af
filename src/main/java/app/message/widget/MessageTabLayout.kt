/*
 * Keeps a row of tab titles built as plain TextViews, rebuilt from scratch by notifyDataSetChanged
 * whenever the selection or the counts change. setTabData only stores the titles, so a caller must
 * call notifyDataSetChanged after it before any tab appears. A tap selects the tab and then calls
 * onTabSelect. setCurrentTab alone does not call onTabSelect, so a pager can sync the tabs on page
 * change without looping back.
 */
package app.message.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ui.widget.tab.model.TabData

/** The message centre's tab titles, each with its unread count (hidden when empty or 0). */
open class MessageTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var tabData: TabData? = null
    /**
     * Counts by tab position; a position past the array's end shows no count.
     */
    private var tips: Array<String?> = emptyArray()
    var currentTab = 0
        private set
    var onTabSelect: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setTabData(data: TabData?) {
        tabData = data
    }

    /** Builds the tabs again from the tab data's titles. */
    fun notifyDataSetChanged() {
        removeAllViews()
        tabData?.titles?.forEachIndexed { index, title ->
            val tip = tips.getOrNull(index)
            addView(TextView(context).apply {
                // For example, title "Notices" with tip "3" shows "Notices 3", while tip "0", ""
                // or null shows "Notices".
                text = if (tip.isNullOrEmpty() || tip == "0") title else "$title $tip"
                textSize = if (index == currentTab) 18f else 15f
                setTextColor(if (index == currentTab) Color.BLACK else Color.GRAY)
                setPadding(24, 0, 24, 0)
                setOnClickListener {
                    setCurrentTab(index)
                    onTabSelect?.invoke(index)
                }
            })
        }
    }

    fun setCurrentTab(index: Int) {
        // Selecting the current tab again skips the rebuild, but a tap on it still reaches
        // onTabSelect.
        if (currentTab == index) return
        currentTab = index
        notifyDataSetChanged()
    }

    fun setTips(tips: Array<String?>) {
        // Copies the array, so later edits to the caller's array change nothing until the next
        // setTips.
        this.tips = tips.copyOf()
        notifyDataSetChanged()
    }
}
