/*
 * Caches the child views of one group row so a RecyclerView adapter can bind data without
 * searching the view tree again. Each lookup runs once, in the constructor, and the !! makes a
 * missing id fail immediately.
 */
package app.contact.group.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linPerson: LinearLayout = itemView.findViewById<LinearLayout>(R.id.lin_person)!!
    val ivPerson: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.iv_person)!!
    val tvPerson: TextView = itemView.findViewById<TextView>(R.id.tv_person)!!
    val tvGroupName: TextView = itemView.findViewById<TextView>(R.id.tv_group_name)!!
    val tvGroupNum: TextView = itemView.findViewById<TextView>(R.id.tv_group_num)!!
    val line: View = itemView.findViewById<View>(R.id.line)!!
}
