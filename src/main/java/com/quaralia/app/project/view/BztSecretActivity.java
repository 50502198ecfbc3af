/*
 * Shows the privacy policy as formatted HTML in a web view and takes the text from the first
 * available source: an intent extra, then the value cached under secret_content, then a server
 * request. A successful request stores its content under that same key, so later visits load from
 * the cache without a request.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.project.bean.SecretBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztSecretActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.net.ResponseCallback;
import app.base.ConfigStore;
import shared.core.frame.util.toast.ToastUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 隐私政策页面
 */
@Route(path = "/activity/secret")
public class BztSecretActivity extends FrmBaseActivity {

    public BztSecretActivityBinding binding;

    public String secretContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztSecretActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        setTitle("隐私政策");

        // This local variable shadows the field; only the intent branch writes the field.
        String secretContent = ConfigStore.INSTANCE.getString("secret_content");
        if (getIntent().hasExtra("secretContent")) {
            this.secretContent = getIntent().getStringExtra("secretContent");
            AppUtils.loadFormattedHtml(getContext(), binding.wvSecret, this.secretContent);
        } else if (!TextUtils.isEmpty(secretContent)) {
            AppUtils.loadFormattedHtml(getContext(), binding.wvSecret, secretContent);
        } else {
            loadSecretInfo();
        }
    }


    /**
     * 加载隐私政策信息
     */
    public final void loadSecretInfo() {
        // If the API helper returns null, no request is made and the page stays empty with no
        // message.
        Call<ResponseBody> call = BztApiCall.getHelpInfo("T", "T001");
        if (call != null) {
            new SimpleRequest<SecretBean>(call, new ResponseCallback<SecretBean>() {

                @Override
                public void onResponse(SecretBean data) {
                    // A null body is ignored, so both the cache and the page stay unchanged.
                    if (data != null) {
                        ConfigStore.INSTANCE.putString("secret_content", data.getInfocontent());
                        AppUtils.loadFormattedHtml(getContext(), binding.wvSecret, data.getInfocontent());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    ToastUtil.showToast(errorMsg);
                }

            }).call();
        }
    }
}
