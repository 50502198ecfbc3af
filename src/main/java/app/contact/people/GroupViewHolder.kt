/*
 * Holds the row container, text and icon of one group item, each looked up once when the holder is
 * created; a layout missing any of these ids throws at construction.
 */
package app.contact.people

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLayout: LinearLayout = itemView.findViewById(R.id.lin_item)!!
    val contentText: TextView = itemView.findViewById(R.id.tv_group_content)!!
    val groupIcon: ImageView = itemView.findViewById(R.id.iv_group)!!

}
