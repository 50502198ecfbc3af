package com.frm.app.contract;

/** The user's answer to the privacy terms. */
public interface PrivacyInfo {
    void onAgree();

    void onReject();
}
