package com.quaralia.app.impl;

import java.util.Map;

/**
 * Contract of the account + password login page (/activity/loginaccount): what LoginAccountActivity asks of
 * LoginAccountPresenter. The page's side is {@link sdk.frame.app.contract.LoginView}.
 */
public interface ILoginAccount {

    interface IPresenter {
        Boolean isFirstLogin();

        void start();

        void onDestroy();

        void startLogin(String loginId, String password, Map<String, String> extes);

        boolean getPrivacyAgreementState();

        void setPrivacyAgreementState(boolean agree);

        void showPrivacy();
    }
}
