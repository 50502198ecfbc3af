/*
 * Builds a dialog from the frm_common_dialog layout, with settings gathered on a chained builder.
 * create fills only the parts that were set; unset text and images keep whatever the layout gives
 * them. The confirm button reports BUTTON_POSITIVE to its listener. The cancel button and the
 * close icon share one listener and report BUTTON_NEUTRAL. Every button dismisses the dialog
 * before its listener runs.
 */
package mobile.frame.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * A dialog with an optional header image, title, message, a confirm button and a cancel button (also the
 * close icon in the corner), made by its builder. Confirm answers BUTTON_POSITIVE; cancel and the close icon
 * put the matter off, answering BUTTON_NEUTRAL.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Each setter stores one value and returns the builder for chaining; nothing is built until
     * create.
     */
    public static class CommonDialogBuilder {
        private final Context context;
        private boolean cancelable = true;
        /**
         * A drawable resource id; 0 means no image.
         */
        private int image;
        private int style;
        private String title;
        private String message;
        private int negativeTextId;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnDismissListener dismissListener;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setImage(int image) {
            this.image = image;
            return this;
        }

        /** 1: the header image is shown; 0: text only. */
        public CommonDialogBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The cancel button's text (0: the default "Cancel") and listener. */
        public CommonDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // No-title must be requested before setContentView, or Dialog throws.
            dialog.setContentView(R.layout.frm_common_dialog);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            ImageView imageView = dialog.findViewById(R.id.iv_image);
            // The image is shown only when style is 1 and an image id is set; e.g. style 0 with an
            // image leaves iv_image as the layout has it.
            if (style == 1 && image != 0) {
                imageView.setImageResource(image);
                imageView.setVisibility(View.VISIBLE);
            }
            // A null title or message leaves that view in its layout state; a non-null one is set
            // and made visible.
            setText(dialog.findViewById(R.id.tv_title), title);
            setText(dialog.findViewById(R.id.tv_message), message);
            Button confirm = dialog.findViewById(R.id.btn_confirm);
            // Without positive text the confirm button keeps its layout text and gets no click
            // listener.
            if (positiveText != null) {
                setText(confirm, positiveText);
                confirm.setOnClickListener(v -> click(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            Button cancel = dialog.findViewById(R.id.btn_cancel);
            // A text id of 0 falls back to R.string.cancel.
            cancel.setText(negativeTextId == 0 ? R.string.cancel : negativeTextId);
            cancel.setOnClickListener(v -> click(dialog, negativeListener, DialogInterface.BUTTON_NEUTRAL));
            // The close icon behaves exactly like the cancel button: same listener, same
            // BUTTON_NEUTRAL.
            dialog.findViewById(R.id.iv_cancel).setOnClickListener(v -> click(dialog, negativeListener, DialogInterface.BUTTON_NEUTRAL));
            return dialog;
        }

        private static void setText(TextView view, String text) {
            if (text != null) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }

        private static void click(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
            // Dismissing first means the dialog is already closing when the listener runs; a null
            // listener just closes it.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
