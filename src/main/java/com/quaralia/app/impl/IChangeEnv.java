package com.quaralia.app.impl;

/** Contract of the change-environment page (/activity/changeenv); the page's side is app.core.main.contract.ChangeEnvView. */
public interface IChangeEnv {

    interface IPresenter {
        void start();

        /** Switches to the given platform address and key, then loads that platform's app config. */
        void clickSave(String platformUrl, String appKey);

        /** Offers the built-in platform address and key. */
        void clickReset();

        void onDestroy();
    }
}
