/*
 * Builds a simple themed dialog with an optional title, an optional message and up to two buttons.
 * Each of these is shown only when its text is non-empty. create reads the builder fields once, so
 * every setter must be called before it; later changes do not affect a dialog that is already
 * built.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;

import app.core.base.util.device.DeviceInfo;

/**
 * 自定义的消息弹框类
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;

        /**
         * Dialogs are cancellable by default. No setter is shown for this field, so it changes
         * only by assigning it directly.
         */
        public boolean cancelable = true;
        public OnClickListener positiveListener, negativeListener;
        public OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The resource id is turned into text when this method is called, using the builder's
            // context.
            this.title = (String) this.context.getText(title);
            return this;
        }

        public Builder setMessage(String msg) {
            message = msg;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context, R.style.epoint_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_verify_dialog, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            // Draws the title in bold through the paint, without needing a bold font.
            tvTitle.getPaint().setFakeBoldText(true);
            TextView tvMessage = view.findViewById(R.id.tv_message);
            Button btnPositive = view.findViewById(R.id.btn_positive);
            Button btnNegative = view.findViewById(R.id.btn_negative);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);
            dialog.setCancelable(cancelable);
            // A dismiss listener is attached only if it was set before create.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // A button with text is shown even when its listener is null, and a click then just
            // dismisses the dialog.
            if (!TextUtils.isEmpty(positiveText)) {
                btnPositive.setText(positiveText);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the listener runs, so the listener sees a
                        // dialog that has already been dismissed.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                // Empty text hides the button, so any listener passed with it is never used.
                btnPositive.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                btnNegative.setText(negativeText);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // On a screen 1080 px wide, this width comes to 864.
                lp.width = (int) (DeviceInfo.getScreenWidth(context) * 0.8); // 宽度
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }
    }
}
