/*
 * Keeps at most one non-cancelable dialog holding only a spinner, stored in the dialog field.
 * show() closes any earlier dialog before opening a new one, and dismiss() closes it and clears
 * the field.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The SDK's round progress dialog shown while a certificate operation waits for the server. */
public class RoundProcessDialog {

    /**
     * null whenever no dialog is open.
     */
    public Dialog dialog;

    public void show(Context context) {
        // A dialog needs an activity window, so a non-Activity context or a finishing activity
        // makes show() return without opening anything.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Without this, a second show() would leave the first dialog on screen with no reference
        // to close it.
        dismiss();
        dialog = new Dialog(context);
        // The back key cannot close it; only dismiss() can.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so calling dismiss() twice is harmless.
        dialog = null;
    }
}
