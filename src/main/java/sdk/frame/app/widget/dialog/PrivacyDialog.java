package sdk.frame.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import app.base.ConfigStore;

/**
 * The account-login page's agreement dialog (not app.dialog2.PrivacyDialog, which records the launch
 * consent itself): a page in a WebView under a hint. With a callback it asks agree / disagree and reports
 * the answer; without one (the links in the login page's agreement line) it only shows the page.
 */
public class PrivacyDialog extends DialogFragment {

    public interface Callback {
        void onResult(boolean agree);
    }

    private String url = "";
    private String content = "";
    private Callback callback;

    public PrivacyDialog() {
    }

    public PrivacyDialog(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "login_privacy_dialog");
    }

    /** The service agreement: the configured agreement page, else the bundled one. */
    public static void showServiceAgreement(Context context) {
        showPage(context, ConfigStore.INSTANCE.getString("service_privacy_url"));
    }

    /** The privacy policy: the configured privacy page, else the bundled agreement page. */
    public static void showPrivacyPolicy(Context context) {
        showPage(context, ConfigStore.INSTANCE.getString("service_privacy_refuse_url"));
    }

    private static void showPage(Context context, String url) {
        if (context instanceof FragmentActivity) {
            String page = TextUtils.isEmpty(url) ? com.frm.app.helper.privacy.PrivacyDialog.DEFAULT_PRIVACY_URL : url;
            new PrivacyDialog(page, "").show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(content)) {
            TextView hint = new TextView(context);
            hint.setText(content);
            layout.addView(hint);
        }
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        if (callback != null) {
            buttons.addView(button(context, context.getString(android.R.string.cancel), false));
            buttons.addView(button(context, context.getString(android.R.string.ok), true));
        } else {
            Button close = new Button(context);
            close.setText(android.R.string.ok);
            close.setOnClickListener(v -> dismiss());
            buttons.addView(close);
        }
        layout.addView(buttons);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        return dialog;
    }

    private Button button(Context context, String text, boolean agree) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            callback.onResult(agree);
        });
        return button;
    }
}
