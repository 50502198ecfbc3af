/*
 * Shows a privacy agreement dialog that cannot be cancelled, over a local HTML page, and reports
 * the user's choice through two separate AgreementListener callbacks. The dialog itself is the
 * click listener for both buttons. onClick tells them apart by reference: cancel calls
 * refuseListener, commit calls agreeListener, and each then dismisses. Links tapped in the page go
 * to CardActionRouter with their url instead of loading in the WebView.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.superplayer.R;

import app.ui.util.CardActionRouter;

public class PrivacyAgreementDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    /**
     * Both listeners share the one-method AgreementListener type. Either may be null, in which
     * case its button only dismisses.
     */
    public AgreementListener agreeListener;
    public AgreementListener refuseListener;
    public RelativeLayout layout;
    public Button cancelButton;
    public WebView webView;
    public Button commitButton;

    public PrivacyAgreementDialog(Context context) {
        super(context, R.style.SecretDialog);
        this.context = context;
    }

    public void setAgreeListener(AgreementListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setRefuseListener(AgreementListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    public interface AgreementListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the buttons assigned in onCreate; clicks from any other
        // view do nothing.
        if (v == cancelButton) {
            if (refuseListener != null) {
                refuseListener.onConfirm();
            }
            dismiss();
        } else if (v == commitButton) {
            if (agreeListener != null) {
                agreeListener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(com.quaralia.mobileframenew.mshield.upperversion.R.layout.bzt_agreement_layout);
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = dis.getWidth() * 4 / 5;
        params.height = dis.getHeight() * 3 / 5;
        getWindow().setAttributes(params);
        // Back key and outside taps are disabled, so only one of the two buttons closes the dialog
        // and fires a callback.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        layout = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.cl_privacy_agreement);
        cancelButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_cancel);
        webView = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.wv_privacy_agreement_content);
        commitButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_commit);
        // Both buttons share this dialog's onClick, which relies on the fields assigned just
        // above.
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        webView.loadUrl("file:///android_asset/service_privacy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routes the actual tapped url with the WebView's context. Returning true keeps
                // the WebView on the asset page.
                CardActionRouter.getInstance().navigate(view.getContext(), url, false);
                return true;
            }
        });
    }
}
