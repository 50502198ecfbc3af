/*
 * Caches one text view and two linear layouts for an item row, each looked up once in the
 * constructor; a missing id throws through its `!!` there.
 */
package app.contacts.group.text

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class ItemTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val text: TextView = itemView.findViewById(R.id.tv_text)!!
    val contextLayout: LinearLayout = itemView.findViewById(R.id.ll_context)!!
    val rightLayout: LinearLayout = itemView.findViewById(R.id.ll_right)!!

}
