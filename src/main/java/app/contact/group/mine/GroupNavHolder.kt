/*
 * Holds the title and the two flanking image views of one navigation row, resolved once when
 * RecyclerView creates the holder and then reused for every rebinding.
 */
package app.contact.group.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class GroupNavHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivPre: ImageView = itemView.findViewById<ImageView>(R.id.iv_pre)!!
    val tvGroupName: TextView = itemView.findViewById<TextView>(R.id.tv_group_name)!!
    val ivAfter: ImageView = itemView.findViewById<ImageView>(R.id.iv_after)!!
}
