/*
 * Resolves a row's text, tip label, left and right icons and parent layout once, as a plain object
 * rather than a RecyclerView holder; any missing id throws during construction.
 */
package app.contact.item.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quaralia.app.R

class TextTipsHolder(view: View) {
    val tvText: TextView = view.findViewById<TextView>(R.id.tv_text)!!
    val ivLeft: ImageView = view.findViewById<ImageView>(R.id.iv_left)!!
    val ivRight: ImageView = view.findViewById<ImageView>(R.id.iv_right)!!
    val tvTips: TextView = view.findViewById<TextView>(R.id.tv_tips)!!
    val rlParent: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_parent)!!
}
