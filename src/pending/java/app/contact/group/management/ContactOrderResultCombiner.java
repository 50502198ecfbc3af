/*
 * Combines the outcomes of two order saves, each a success flag with a message, into one text to
 * show the user.
 */
package app.contact.group.management;

import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;

import b.b_2;

/**
 * 排序结果组合器
 */
public class ContactOrderResultCombiner implements b_2<Pair<Boolean, String>, Pair<Boolean, String>, String> {
    public final ContactGroupManagementActivity activity;

    public ContactOrderResultCombiner(ContactGroupManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public String a(Pair<Boolean, String> pair1, Pair<Boolean, String> pair2) throws Exception {
        String message;
        // If both succeed, the success text is returned. If only the first succeeds, the second
        // pair's own message is returned. If only the second succeeds, the fixed my-order failure
        // text is returned. If both fail, the general failure text is returned.
        if (pair1.first && pair2.first) {
            message = activity.getString(R.string.contact_order_success);
        } else if (pair1.first || pair2.first) {
            message = pair1.first ? pair2.second : activity.getString(R.string.contact_my_order_fail);
        } else {
            message = activity.getString(R.string.contact_order_fail);
        }
        return message;
    }
}
