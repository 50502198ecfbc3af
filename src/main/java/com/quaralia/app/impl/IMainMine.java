package com.quaralia.app.impl;

/** Contract of the "mine" page (UserCenterFragment) and its presenter MainMinePresenter. */
public interface IMainMine {

    interface IPresenter {
        void start();

        void onDestroy();

        /** Signs the user into another of their departments. */
        void changeOU(String ouGuid);

        /** The signed-in department changed (the page saw a new department name): reload the list. */
        void ouChangedSuccess();
    }
}
