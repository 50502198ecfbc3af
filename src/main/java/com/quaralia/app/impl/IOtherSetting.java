package com.quaralia.app.impl;

/** Contract of the other-settings page (OtherSettingActivity / OtherSettingPresenter). */
public interface IOtherSetting {

    interface IPresenter {
        void start();

        /** Asks, then clears the image, web, file and certificate caches. */
        void clearCahce();

        void onDestroy();
    }
}
