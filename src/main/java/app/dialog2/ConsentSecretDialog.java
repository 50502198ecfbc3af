/*
 * Shows a consent dialog over a local privacy page and records the user's agreement with the
 * server. Any link tapped in the page opens the /activity/secret page. The content comes from
 * ConfigStore under "secret_content" when it is stored; otherwise fetchSecretInfo requests it,
 * stores it under that key and then navigates. Agreeing dismisses the dialog and calls
 * submitConsent, and the ConsentListener fires only when that request succeeds. Refusing dismisses
 * the dialog and exits the app.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quaralia.app.project.bean.SecretBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.R;

import app.net.ResponseCallback;
import app.base.ConfigStore;
import shared.core.frame.util.toast.ToastUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConsentSecretDialog extends Dialog {


    public final Context context;
    /**
     * Used as the second argument to getHelpInfo, next to the fixed "T" argument, and as the first
     * argument of the consent request.
     */
    public final String secretType;
    public WebView webView;
    public ConsentListener listener;
    /**
     * Sent together with secretType as the two arguments of consentAgreement.
     */
    public String secretVersion;

    public ConsentSecretDialog(Context context, String type, String secretVersion) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.secretType = type;
        this.secretVersion = secretVersion;
    }


    /**
     * Takes its values as parameters rather than reading the fields, although onCreate passes the
     * fields. When the call is null nothing is sent and the listener never fires. On failure only
     * msg is shown as a toast.
     */
    public final void submitConsent(String secretType, String secretVersion) {
        Call<ResponseBody> consentCall = BztApiCall.consentAgreement(secretType, secretVersion);
        if (consentCall != null) {
            new SimpleRequest<>(consentCall, new ResponseCallback<SecretBean>() {
                @Override
                public void onResponse(SecretBean result) {
                    // By the time this runs the dialog has already been dismissed by the agree
                    // button.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject element) {
                    ToastUtil.show(msg);
                }
            }).call();
        }
    }

    public interface ConsentListener {
        void onConfirm();
    }


    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(com.quaralia.mobileframenew.mshield.upperversion.R.layout.native_newsecretdialog);
        // The context must be an Activity, since it is cast here to reach the window manager.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = dis.getWidth() * 4 / 5;
        params.height = dis.getHeight() * 3 / 5;
        getWindow().setAttributes(params);
        // Back key and outside taps are disabled, so only agree or cancel can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        webView = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.wv_new_secret);

        webView.loadUrl("file:///android_asset/service_privacy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String content = ConfigStore.INSTANCE.getString("secret_content");
                if (TextUtils.isEmpty(content)) {
                    fetchSecretInfo();
                } else {
                    PageRouter.getsInstance().build("/activity/secret")
                            .withString("secretContent", content)
                            .navigation(context);
                }
                return true;
            }
        });

        Button agreeButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_commit);
        agreeButton.setOnClickListener(v -> {
            // Dismissing first means the dialog is gone even if the consent request fails; a
            // failure then only shows a toast and no listener is called.
            dismiss();
            submitConsent(secretType, secretVersion);
        });

        Button cancelButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_cancel);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            // Refusal gives no callback and exits the whole app.
            EpointAppManager.getInstance().exitApp();
        });
    }

    public final void fetchSecretInfo() {
        // A null call sends nothing, so the tapped link has no visible effect.
        Call<ResponseBody> call = BztApiCall.getHelpInfo("T", secretType);
        if (call != null) {
            new SimpleRequest<>(call, new ResponseCallback<SecretBean>() {
                @Override
                public void onResponse(SecretBean result) {
                    // A null result is skipped, so nothing is stored and no page opens.
                    if (result != null) {
                        // Stored before navigating so the next link tap opens the page without a
                        // request.
                        ConfigStore.INSTANCE.putString("secret_content", result.getInfocontent());
                        PageRouter.getsInstance().build("/activity/secret")
                                .withString("secretContent", result.getInfocontent())
                                .navigation(context);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject element) {
                    ToastUtil.show(msg);
                }
            }).call();
        }
    }
}
