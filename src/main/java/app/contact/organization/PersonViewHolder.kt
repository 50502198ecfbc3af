/*
 * Caches the child views of one person row so an adapter can fill them on each bind without
 * searching the view tree again. Every lookup runs once, in the constructor, and each `!!` makes
 * construction throw a NullPointerException if the inflated layout lacks that id.
 */
package app.contact.organization

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.quaralia.app.v820.widget.view.head.HeadImageView

class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val personLayout: LinearLayout = itemView.findViewById(R.id.lin_person)!!
    val headImage: HeadImageView = itemView.findViewById(R.id.hiv_person)!!
    val nameText: TextView = itemView.findViewById(R.id.tv_person_name)!!
    val ouNameText: TextView = itemView.findViewById(R.id.tv_ou_name)!!
    val ouNumText: TextView = itemView.findViewById(R.id.tv_ou_num)!!
    val ouNextLayout: LinearLayout = itemView.findViewById(R.id.lin_ou_next)!!
    val ouNextText: TextView = itemView.findViewById(R.id.tv_ou_next)!!
    val numOuText: TextView = itemView.findViewById(R.id.tv_num_ou)!!
    val myDepartmentText: TextView = itemView.findViewById(R.id.tv_my_mydepartment)!!
}
