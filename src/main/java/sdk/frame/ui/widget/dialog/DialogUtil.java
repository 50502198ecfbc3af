/*
 * Builds and shows AlertDialogs on top of one private show method, which every alert and confirm
 * overload reaches with its title, message, button texts and listeners filled in; only the list
 * dialog builds its own. show skips the dialog and returns null when the context is a finishing
 * Activity, so callers of these methods must allow a null result. Confirm variants without a
 * cancelable flag are never cancelable, which leaves the buttons as the only way out.
 */
package sdk.frame.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Alert and confirm dialogs. An empty title shows none; a null listener just closes the dialog. */
public class DialogUtil {

    /** One button (OK); {@code cancelable} says whether Back or an outside touch closes it. */
    public static AlertDialog showAlert(Context context, String title, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
        // Passing null as the cancel text is what keeps show from adding a second button.
        return show(context, title, msg, cancelable, context.getString(R.string.confirm), null, ok, null);
    }

    /**
     * Same arguments and result as showAlert.
     */
    public static AlertDialog showDialog(Context context, String title, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
        return showAlert(context, title, msg, cancelable, ok);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
        return showAlert(context, title, msg, cancelable, ok);
    }

    /** A list of options; a tap calls {@code click} with the option's index. */
    public static AlertDialog showListDialog(Context context, String title, boolean cancelable, String[] options, DialogInterface.OnClickListener click) {
        // Built here rather than in show, so the title is passed as given, even when null or
        // empty.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(options, click).setCancelable(cancelable).create();
        // Ties an outside touch to the same flag as Back instead of leaving it to the dialog's
        // default.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /** OK and Cancel, no title. */
    public static AlertDialog showConfirm(Context context, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showConfirmDialog(context, null, msg, ok, cancel);
    }

    public static AlertDialog showConfirm(Context context, String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showConfirmDialog(context, title, msg, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showConfirmDialog(context, null, msg, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return show(context, title, msg, false, context.getString(R.string.confirm), context.getString(R.string.cancel), ok, cancel);
    }

    /**
     * The Cancel button is added with a null listener, so it only closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
        return show(context, title, msg, cancelable, context.getString(R.string.confirm), context.getString(R.string.cancel), ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String msg, boolean cancelable, String okText, String cancelText,
                                                DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // A null cancelText gives a single-button dialog with the custom OK text.
        return show(context, title, msg, cancelable, okText, cancelText, ok, cancel);
    }

    /**
     * An untitled, non-cancelable confirm, so the user has to answer with one of the two buttons.
     */
    public static AlertDialog showPermissionDialog(Context context, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showConfirmDialog(context, null, msg, ok, cancel);
    }

    private static AlertDialog show(Context context, String title, String msg, boolean cancelable, String okText, String cancelText,
                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Only Activities are checked; an application or service context goes on to build the
        // dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable);
        // Both a null and an empty title leave the dialog without a title.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(okText, ok);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancel);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
