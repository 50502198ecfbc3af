/*
 * Shows a centered dialog that renders HTML help content in a WebView sized to a fraction of the
 * display. onCreate first reads the content from ConfigStore under
 * "standard_bridge_detail_content" and renders it directly. Only when that string is null or empty
 * does it call fetchAboutInfo, which requests the content, stores it under the same key and then
 * renders it. The single button only dismisses.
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
import android.widget.Button;

import com.quaralia.app.project.bean.SecretBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.R;

import app.net.ResponseCallback;
import app.base.ConfigStore;
import app.cert.bzt.AppUtils;
import app.framework.widget.view.toast.MessageToast;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AboutSecretDialog extends Dialog {
    public final Context context;
    /**
     * Passed as the second argument to getHelpInfo, next to the fixed "H" argument.
     */
    public final String aboutType;
    public WebView webView;

    public AboutSecretDialog(Context context, String type) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.aboutType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(com.quaralia.mobileframenew.mshield.upperversion.R.layout.about_secretdialog);
        // The context must be an Activity because it is cast here to reach the window manager; any
        // other Context throws ClassCastException.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Width is four fifths and height three fifths of the display, multiplied before dividing
        // so truncation happens once: a 1080 by 2340 display gives 864 by 1404.
        params.width = dis.getWidth() * 4 / 5;
        params.height = dis.getHeight() * 3 / 5;
        getWindow().setAttributes(params);

        webView = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.wv_secret);
        String content = ConfigStore.INSTANCE.getString("standard_bridge_detail_content");
        if (TextUtils.isEmpty(content)) {
            fetchAboutInfo();
        } else {
            AppUtils.loadFormattedHtml(context, webView, content);
        }

        Button btn_known = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.btn_know);
        btn_known.setOnClickListener(v -> dismiss());
    }

    public final void fetchAboutInfo() {
        // When getHelpInfo returns null, no request is sent and nothing is loaded into the
        // WebView.
        Call<ResponseBody> call = BztApiCall.getHelpInfo("H", aboutType);
        if (call != null) {
            new SimpleRequest<>(call, new ResponseCallback<SecretBean>() {

                @Override
                public void onResponse(SecretBean result) {
                    // Storing before rendering lets every later dialog render from ConfigStore
                    // without a request.
                    ConfigStore.INSTANCE.putString("standard_bridge_detail_content", result.getInfocontent());
                    AppUtils.loadFormattedHtml(context, webView, result.getInfocontent());
                }

                @Override
                public void onFailure(int code, String msg, JsonObject element) {
                    // On failure only msg is toasted and nothing is stored, so the next dialog
                    // tries the request again.
                    MessageToast.show(context, msg);
                }
            }).call();
        }

    }
}
