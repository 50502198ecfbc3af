/*
 * Keeps references to an organization row's container, name, department label and bottom view,
 * found once per holder; RecyclerView then rebinds these same views for each position the holder
 * is reused at.
 */
package app.contact.organization.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class OrganizationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linContent: LinearLayout = itemView.findViewById<LinearLayout>(R.id.lin_content_organization)!!
    val lineBottom: View = itemView.findViewById<View>(R.id.line_bottom)!!
    val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name_organization)!!
    val tvMyDepartment: TextView = itemView.findViewById<TextView>(R.id.tv_my_mydepartment)!!

}
