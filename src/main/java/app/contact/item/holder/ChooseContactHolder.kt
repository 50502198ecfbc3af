/*
 * Bundles nine child views of a contact-selection row into one object, each looked up once from
 * the given view. Unlike the RecyclerView holders alongside it, this class extends nothing, so the
 * caller must keep the instance and pair it with its view itself.
 */
package app.contact.item.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

class ChooseContactHolder(view: View) {
    val layRoot: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.lay_root)!!
    val ivHead: RoundedImageView = view.findViewById<RoundedImageView>(R.id.iv_head)!!
    val tvTitle: TextView = view.findViewById<TextView>(R.id.tv_title)!!
    val tvHead: TextView = view.findViewById<TextView>(R.id.tv_head)!!
    val tvContent: TextView = view.findViewById<TextView>(R.id.tv_content)!!
    val tvDatetime: TextView = view.findViewById<TextView>(R.id.tv_datetime)!!
    val tvTips: TextView = view.findViewById<TextView>(R.id.tv_tips)!!
    val ivNext: ImageView = view.findViewById<ImageView>(R.id.iv_next)!!
    /**
     * Throws NullPointerException during construction if the layout lacks this checkbox, as with
     * every field above.
     */
    val choosePersonGroupCb: CheckBox = view.findViewById<CheckBox>(R.id.choose_person_group_cb)!!
}
