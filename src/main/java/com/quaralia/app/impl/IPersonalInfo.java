package com.quaralia.app.impl;

import android.widget.LinearLayout;

import java.util.Map;

/** Contract of the personal info page (PersonalInfoActivity / PersonalInfoPresenter). */
public interface IPersonalInfo {

    interface IPresenter {
        void start();

        void onDestroy();

        /** The value as shown: mobile numbers, e-mail addresses and landlines masked. */
        String getEntryptInfo(String value);

        void addUserInfo(LinearLayout infoLayout, Map<String, String> userInfoMap);

        void updateInfo(LinearLayout infoLayout, String tag, String info);

        void updatePhoto(String path);

        void quitLogin();
    }
}
