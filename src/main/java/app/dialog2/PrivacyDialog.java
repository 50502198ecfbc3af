/*
 * Shows a privacy agreement page in a WebView dialog, with a title and cancel and agree buttons,
 * and records the choice the user makes. Each button only sets the agreed flag and dismisses.
 * onDismiss then saves the choice to ConfigStore and passes it to the result listener, so all
 * closing goes through one place. Links tapped inside the page are handed to CardActionRouter
 * instead of opening in the WebView. The listener must be set before showing, because without one
 * nothing is saved or reported.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.util.DensityUtil;
import app.ui.util.CardActionRouter;
import app.core.widget.base.dialog.BaseDialogFragment;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public class PrivacyDialog extends BaseDialogFragment implements View.OnClickListener {

    public Button cancelButton;
    public WebView contentView;

    public String privacyUrl = "";
    public Button commitButton;
    public TextView titleView;
    public RelativeLayout privacyLayout;
    public String title = "";
    public ResultListener resultListener;
    /**
     * Starts false, so any dismissal other than the agree button reports and saves a refusal.
     */
    public boolean agreed = false;

    public PrivacyDialog() {}

    public PrivacyDialog(String url, final String title) {
        this(url, "", title);
    }

    public PrivacyDialog(String url, final String path, final String title) {
        privacyUrl = url;
        this.title = title;
    }

    /**
     * Static, so it can record a choice without a dialog. Agreeing stores "1" together with the
     * two stored privacy URLs joined end to end; for example "a" and "b" give "ab". Refusing
     * stores "0" and an empty path.
     */
    public static void savePrivacyAgreement(boolean isAgree) {
        ConfigStore configStore = ConfigStore.INSTANCE;
        if (isAgree) {
            configStore.putString("PrivacyisAgree", "1");
            configStore.putString("key_privacy_agree_path", configStore.getString("service_privacy_url") + configStore.getString("service_privacy_refuse_url"));
        } else {
            configStore.putString("PrivacyisAgree", "0");
            configStore.putString("key_privacy_agree_path", "");
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "privacy_dialog");
    }

    @Override
    public void onClick(View v) {
        // Only these two views are registered with this listener, and each sets the flag before
        // dismissing so that onDismiss sees the choice.
        if (v == cancelButton) {
            agreed = false;
            dismiss();
        } else if (v == commitButton) {
            agreed = true;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Nothing is saved or reported when no listener is set, or when the dialog only closes
        // because its screen is being recreated.
        if (resultListener != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            savePrivacyAgreement(agreed);
            resultListener.onResult(agreed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system, the dialog has lost its page and listener. It closes, and the
        // recreated screen that opened it asks again.
        if (savedInstanceState != null && resultListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void initParams() {
        layoutId = R.layout.bzt_agreement_layout;
        // Sized from the application's screen metrics. For example, a 2000 by 1000 px screen gives
        // a height of 1400 and a width of 800.
        dialogHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels * 0.7F;
        dialogWidth = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8F;
    }

    @Override
    public void initView(View view) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A negative y offset of 50 dp moves the window up from where its gravity would
                // place it.
                layoutParams.y = DensityUtil.dp2px(-50.0F);
                layoutParams.windowAnimations = com.quaralia.appboot.R.style.Animation_AppCompat_Dialog;
                window.setAttributes(layoutParams);
            }
        }
        this.privacyLayout = view.findViewById(R.id.cl_privacy_agreement);
        this.cancelButton = view.findViewById(R.id.bt_cancel);
        this.contentView = view.findViewById(R.id.wv_privacy_agreement_content);
        this.commitButton = view.findViewById(R.id.bt_commit);
        this.cancelButton.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);
        this.titleView = view.findViewById(R.id.tv_top);
        titleView.setText(title);
        setupWebView();
        // Loaded only after setupWebView, so the interception of links is already in place for the
        // first page.
        contentView.loadUrl(privacyUrl);
    }

    public void setAgreeButtonText() {
        this.commitButton.setText(R.string.wpl_privacy_agree);
    }

    public void setupWebView() {
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CardActionRouter.getInstance().openUrl(view.getContext(), url, false);
                // Returning true keeps the WebView on the agreement page and leaves each link to
                // the router.
                return true;
            }
        });
        contentView.setHorizontalScrollBarEnabled(false);
        contentView.setVerticalScrollBarEnabled(false);
        // Replaces whatever text the layout gives the agree button.
        setAgreeButtonText();
    }

    public interface ResultListener {
        void onResult(boolean agree);
    }
}
