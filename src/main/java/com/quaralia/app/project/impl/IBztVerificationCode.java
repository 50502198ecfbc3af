/*
 * Presenter contract: login-id check, picture code, SMS code, checking a typed code, start and
 * destroy.
 */
package com.quaralia.app.project.impl;

public interface IBztVerificationCode {
    interface IPresenter {
        void checkNeedVerifyCode(String loginId);

        void checkVcode(String code);

        void getPictureCode();

        void onDestroy();

        void sendSmsCode(String phone);

        void start();
    }
}
