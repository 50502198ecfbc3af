/*
 * Presenter contract for login: picture and SMS codes, login-id check, login with id, password and
 * extra map, an in-progress flag, pass login from a data string.
 */
package com.quaralia.app.project.impl;

import java.util.Map;

public interface IBztLogin {
    interface IPresenter {
        void checkNeedVerifyCode(String loginId);

        void getPictureCode();

        boolean isLogining();

        void onDestroy();

        void onPassLogin(String data);

        void sendSmsCode(String phone);

        void start();

        void startLogin(String loginId, String password, Map<String, String> map);
    }
}
