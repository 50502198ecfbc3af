package com.frm.app.helper.privacy;

import android.text.TextUtils;

import app.base.ConfigStore;

/**
 * The privacy gate of the default launch: asks for consent when the user has not agreed yet, or agreed to
 * other terms than the configured ones (app.dialog2.PrivacyDialog stores the answer and the terms' paths).
 */
public class PrivacyDialog {

    public static final String DEFAULT_PRIVACY_URL = "file:///android_asset/service_privacy.html";

    public interface Listener {
        /** Consent is needed: the agreement page and the privacy page to show. */
        void onPrivacyRequired(String agreeUrl, String privacyUrl);

        void onAgreed();
    }

    public static void show(Listener listener) {
        ConfigStore store = ConfigStore.INSTANCE;
        String agreeUrl = store.getString("service_privacy_url");
        String refuseUrl = store.getString("service_privacy_refuse_url");
        boolean agreed = "1".equals(store.getString("PrivacyisAgree"))
                && TextUtils.equals(store.getString("key_privacy_agree_path"), agreeUrl + refuseUrl);
        if (agreed) {
            listener.onAgreed();
        } else {
            listener.onPrivacyRequired(TextUtils.isEmpty(agreeUrl) ? DEFAULT_PRIVACY_URL : agreeUrl, refuseUrl);
        }
    }
}
