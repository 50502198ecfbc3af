/*
 * Base RecyclerView adapter that wraps each subclass row in an inflated swipe layout made of a
 * content frame and a menu row of action views. onCreateViewHolder puts the subclass's holder
 * inside the content frame and keeps it on the outer SwipeViewHolder. onBindViewHolder finds the
 * menu row from that holder's view and lets the subclass bind it and supply its action views. It
 * then sizes these views and attaches them, and routes their clicks to the optional
 * OnMenuClickListener.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import app.mobile.main.feature.home.message.menu.OnMenuClickListener
import app.base.AppContext
import core.widget.kit.util.DisplayHelper

abstract class AbstractSwipeAdapter<VH : AbstractSwipeAdapter.BaseSwipeViewHolder>(
    val mContext: Context,
) : RecyclerView.Adapter<AbstractSwipeAdapter.SwipeViewHolder<*>>() {

    /**
     * When this is null, menu clicks are ignored.
     */
    private var swipeListener: OnMenuClickListener? = null

    fun setSwipeListener(listener: OnMenuClickListener?) {
        this.swipeListener = listener
    }

    abstract class BaseSwipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Outer holder for the whole wrapped row; content holds the subclass holder created for it.
     */
    class SwipeViewHolder<VH>(itemView: View): BaseSwipeViewHolder(itemView) {
        var content: VH? = null
    }

    //subItem宽度
    val menuWidth: Int = DisplayHelper.getScreenWidth(AppContext.getApplication()) / 5

    //水平滑动布局的子item视图
    var menuViews: List<View>? = null

    abstract fun createContentViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun bindSwipeMenu(holder: VH?, position: Int, menuLayout: LinearLayout?)
    abstract fun getMenuViews(position: Int): List<View>

    /**
     * Walks up from the content view. Its parent must be the FrameLayout content frame, and that
     * frame's parent must be a LinearLayout containing ll_menu_layout, or the casts throw.
     */
    open fun findMenuLayout(holder: VH?): LinearLayout? {
        if (holder != null) {
            val viewItem = holder.itemView
            if (viewItem != null) {
                // fl_content_layout
                val parent = viewItem.parent as FrameLayout

                val grandParent = parent.parent as LinearLayout
                return grandParent.findViewById<View>(R.id.ll_menu_layout) as LinearLayout?
            }
        }
        return null
    }

    override fun onBindViewHolder(
        holder: SwipeViewHolder<*>,
        position: Int,
    ) {
        val contentHolder = holder.content as VH
        val menuContent: LinearLayout? = findMenuLayout(contentHolder)
        if (menuContent != null) {
            val contentHolder = holder.content as VH
            bindSwipeMenu(contentHolder, position, menuContent)

            menuViews = getMenuViews(position)
            // Cleared first because a recycled row still carries the action views added when it
            // was last bound.
            menuContent.removeAllViews()


            if (menuViews?.isNotEmpty() == true) {

                for (i in menuViews!!.indices) {
                    val actionView = menuViews?.get(i)
                    var menuWidth = 0


                    if (actionView != null) {
                        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        actionView.measure(w, h)
                        // Each action is at least a fifth of the screen wide. On a 1080-pixel
                        // screen the floor is 216, so a view measuring 180 is widened to 216,
                        // while one measuring 260 keeps 260.
                        menuWidth = if (this.menuWidth > actionView.measuredWidth) this.menuWidth else actionView.measuredWidth
                    }

                    actionView?.layoutParams = LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT)

                    val index = i

                    // index is the action's place in the getMenuViews list, and position is the
                    // adapter position captured at bind time.
                    actionView?.setOnClickListener { view ->
                            swipeListener?.onMenuClick(view, position, index)
                        }

                    menuContent.addView(actionView)
                }

            }

            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            menuContent.measure(widthSpec, heightSpec)

            val layoutParams = menuContent.layoutParams
            // Fixes the menu row to the width it measured with no limit, so it wraps the action
            // views just added.
            layoutParams.width = menuContent.measuredWidth
            menuContent.layoutParams = layoutParams
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SwipeViewHolder<*> {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.swiprv_item_layout, parent, false)

        val contentLayout = view.findViewById<View>(R.id.fl_content_layout) as FrameLayout

        // The content frame is passed as parent so the subclass can inflate against it before its
        // view is added below.
        val holder = createContentViewHolder(contentLayout, viewType)

        contentLayout.addView(holder.itemView)

        val swipeViewHolder = SwipeViewHolder<VH>(view)
        swipeViewHolder.content = holder

        return swipeViewHolder
    }

}
