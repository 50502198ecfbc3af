/*
 * Keeps references to a detail row's divider, its company, ou, office phone, fax and office place
 * entries, and a duty label. They are found once at construction so binding code can reach them
 * directly, and any id absent from the inflated layout makes its `!!` throw right there.
 */
package app.contacts.group.detail

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

class PersonalDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val divider: View = itemView.findViewById(R.id.line)!!

    /**
     * Each entry pairs a RelativeLayout container with a TextView for its content, so binding code
     * can reach the whole entry and its text separately.
     */
    val companyLayout: RelativeLayout = itemView.findViewById(R.id.ll_personal_company)!!
    val companyText: TextView = itemView.findViewById(R.id.tv_personal_company_content)!!

    val ouLayout: RelativeLayout = itemView.findViewById(R.id.ll_personal_ou)!!
    val ouText: TextView = itemView.findViewById(R.id.tv_personal_ou_content)!!

    val officePhoneLayout: RelativeLayout = itemView.findViewById(R.id.ll_personal_office_phone)!!
    val officePhoneText: TextView = itemView.findViewById(R.id.tv_personal_office_phone_content)!!

    val faxLayout: RelativeLayout = itemView.findViewById(R.id.ll_personal_fax)!!
    val faxText: TextView = itemView.findViewById(R.id.tv_personal_fax_content)!!

    val officePlaceLayout: RelativeLayout = itemView.findViewById(R.id.ll_personal_office_place)!!
    val officePlaceText: TextView = itemView.findViewById(R.id.tv_personal_office_place_content)!!

    val dutyText: TextView = itemView.findViewById(R.id.tv_duty)!!

}
