/*
 * Shows a dialog over a local privacy page that cannot be cancelled, with confirm and cancel
 * buttons. Any link tapped in the page opens the /activity/secret page with the "secret_content"
 * text stored in ConfigStore. When that text is null or empty, it calls fetchSecretInfo, which
 * requests the text, stores it under the same key and then opens the page. Confirm calls the
 * ConfirmListener if one is set and then dismisses; cancel only dismisses.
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
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.R;

import app.net.ResponseCallback;
import app.base.ConfigStore;
import shared.core.frame.util.toast.ToastUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SecretDialog extends Dialog {


    public final Context context;
    /**
     * Passed as the second argument to getHelpInfo, next to the fixed "T" argument.
     */
    public final String secretType;
    public ConfirmListener listener;

    public SecretDialog(Context context, String type) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.secretType = type;

    }


    public final void fetchSecretInfo() {
        // When the call is null nothing is sent, and the tapped link has no visible effect.
        Call<ResponseBody> call = BztApiCall.getHelpInfo("T", secretType);
        if (call != null) {
            new SimpleRequest<>(call, new ResponseCallback<SecretBean>() {
                @Override
                public void onResponse(SecretBean result) {
                    // A null result is skipped, so nothing is stored and no page opens.
                    if (result != null) {
                        // Stored before navigating, so later taps read it in the WebViewClient
                        // below and skip the request.
                        ConfigStore.INSTANCE.putString("secret_content", result.getInfocontent());
                        PageRouter.getsInstance().build("/activity/secret")
                                .withString("secretContent", result.getInfocontent())
                                .navigation(context);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject element) {
                    // Only msg is shown; nothing is stored, so the next tap tries the request
                    // again.
                    ToastUtil.show(msg);
                }
            }).call();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }


    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(com.quaralia.mobileframenew.mshield.upperversion.R.layout.native_secretdialog);
        // The context must be an Activity, since it is cast to reach the window manager.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Four fifths of the display width and three fifths of its height, e.g. 864 by 1404 on a
        // 1080 by 2340 display.
        params.width = dis.getWidth() * 4 / 5;
        params.height = dis.getHeight() * 3 / 5;
        getWindow().setAttributes(params);
        // Only the two buttons close it; outside taps and the back key are ignored.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WebView webView = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.wv_secret);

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

        Button commitButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_commit);
        commitButton.setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still showing.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });


        Button cancelButton = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.bt_cancel);
        // Cancel dismisses without any callback, so a listener hears only about confirmation.
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }
}
