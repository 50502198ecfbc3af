/*
 * Builds the popup that hosts a message adapter and sizes it to the visible window frame, minus
 * the navigation bar when the device reports one, minus the message tab height. A null activity
 * gives no popup.
 */
@file:JvmName("TopMessageHelper")

package app.contact

import android.app.Activity
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

import app.base.AppContext
import app.core.base.util.device.DeviceInfo

fun createTopMessageView(
    activity: Activity?,
    topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
): DimensionPopupWindow? {
    if (activity == null) {
        return null
    }
    return run {
        val rect: Rect = Rect().also {
            activity.window.decorView.getWindowVisibleDisplayFrame(it)
        }
        val screenHeight = rect.height()
        val bottomNav = DeviceInfo.getNavBarHeight(activity)
        // For example, a 2000 px frame with a 120 px nav bar and a 150 px tab dimension gives a
        // 1730 px popup. If resources are missing, the tab height counts as 0.
        val h = if (bottomNav > 0) screenHeight - bottomNav else screenHeight
        h - (AppContext.getApplication().getResources()?.getDimensionPixelSize(R.dimen.message_tab_height) ?: 0)
    }.let { it ->

        DimensionPopupWindow(activity, topMessageAdapter, height = it)
    }
}
