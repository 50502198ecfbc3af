/*
 * Dialog button listener that dismisses the clicked dialog whichever button was pressed; it does
 * not read the stored activity.
 */
package app.contact;

import android.content.DialogInterface;

import com.quaralia.app.view.MessageSetActivity;

public class MessageSetDismissListener implements DialogInterface.OnClickListener {
    public final MessageSetActivity activity;

    public MessageSetDismissListener(MessageSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
