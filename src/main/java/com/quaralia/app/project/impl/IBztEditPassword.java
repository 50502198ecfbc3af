/*
 * Presenter contract: change a password from old to new, start and destroy.
 */
package com.quaralia.app.project.impl;

public interface IBztEditPassword {
    interface IPresenter {
        void editPassWord(String oldPassword, String newPassword);

        void onDestroy();

        void start();
    }
}
