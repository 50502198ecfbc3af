/*
 * Presenter contract: set or edit a password by set type, old and new values, start and destroy.
 */
package com.quaralia.app.project.impl;

public interface IBztSetPassword {
    interface IPresenter {
        void start();

        void editPassWord(String setType, String oldPassword, String newPassword);

        void onDestroy();
    }
}
