/*
 * Presenter contract: login-id verification check, picture code, SMS code, start and destroy.
 */
package com.quaralia.app.project.impl;

public interface IBztBindWx {
    interface IPresenter {
        void checkNeedVerifyCode(String loginId);

        void getPictureCode();

        void onDestroy();

        void sendSmsCode(String phone);

        void start();
    }
}
