package com.quaralia.app.impl;

import com.frm.app.contract.PrivacyInfo;

import java.io.File;

/** Contract of the launch screen's presenter. */
public interface IInit {

    interface IPresenter {
        void start();

        void onDestroy();

        void clickOnJump();

        /** The launch picture to show, or null. */
        File getLanuchPicFile();

        /** Whether the launch picture fills the screen. */
        boolean getIsFull();

        void appHotStart();

        void showPrivacy(PrivacyInfo privacyInfo, String agreeHtmlUrl, String privacyHtmlUrl);
    }
}
