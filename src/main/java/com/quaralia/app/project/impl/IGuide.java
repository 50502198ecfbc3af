/*
 * Presenter contract: start, go to login, destroy.
 */
package com.quaralia.app.project.impl;

public interface IGuide {
    interface IPresenter {
        void destroy();

        void goLogin();

        void start();
    }
}
