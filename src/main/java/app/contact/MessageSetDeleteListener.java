/*
 * Dialog button listener that, whichever button was pressed, calls delete on the presenter that
 * MessageSetActivity.getPresenter returns for the stored activity.
 */
package app.contact;

import android.content.DialogInterface;

import com.quaralia.app.view.MessageSetActivity;

public class MessageSetDeleteListener implements DialogInterface.OnClickListener {
    public final MessageSetActivity activity;

    public MessageSetDeleteListener(MessageSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageSetActivity.getPresenter(activity).delete();
    }
}
