package com.quaralia.app.impl;

/** Contract of the start-up error page's presenter. */
public interface InitStatus {

    interface IPresenter {
        void start();

        void requestConfig();

        void onDestroy();

        void refresh();
    }
}
