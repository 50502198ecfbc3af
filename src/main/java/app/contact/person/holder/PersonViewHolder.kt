/*
 * Caches one person row's container, avatar, text fields, chat and call icons and a plain view,
 * found once when RecyclerView creates the holder. Every field asserts non-null, so the inflated
 * layout must contain all eight ids or construction throws.
 */
package app.contact.person.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linPerson: LinearLayout = itemView.findViewById<LinearLayout>(R.id.lin_person)!!
    val ivPerson: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.iv_person)!!
    val tvPerson: TextView = itemView.findViewById<TextView>(R.id.tv_person)!!
    val tvPersonName: TextView = itemView.findViewById<TextView>(R.id.tv_person_name)!!
    val tvOuName: TextView = itemView.findViewById<TextView>(R.id.tv_ou_name)!!
    val ivChat: ImageView = itemView.findViewById<ImageView>(R.id.iv_chat)!!
    val ivCall: ImageView = itemView.findViewById<ImageView>(R.id.iv_call)!!
    val line: View = itemView.findViewById<View>(R.id.line)!!

}
