/*
 * Sends a password change (login id, old and new password) through the password model and reports
 * the outcome. A failure hides the loading indicator and shows the error as a toast. Success hides
 * the indicator and calls onReady on the view. onDestroy clears both references so late callbacks
 * do nothing.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztSetPassword;
import com.google.gson.JsonObject;

import app.home.callback.Callback2;
import app.home.callback.ShareApi;
import app.user.api.PasswordSource;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

public class BztSetPasswordPresenter implements IBztSetPassword.IPresenter {
    public Callback2 setPasswordView;

    public final ShareApi setPasswordModel;

    public PageControl pageControl;

    public BztSetPasswordPresenter(PageControl pageControl, Callback2 view) {

        this.pageControl = pageControl;

        this.setPasswordView = view;

        setPasswordModel = new PasswordSource();
    }

    @Override
    public void start() {


    }

    @Override
    public void editPassWord(String loginId, String oldPwd, String newPwd) {

        // After onDestroy pageControl is null and no request is sent.
        if (this.pageControl != null) {
            setPasswordModel.share(this.pageControl.getContext(), loginId, oldPwd, newPwd, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (pageControl != null) {
                        // The loading indicator is only hidden here and below; this presenter
                        // never shows it.
                        pageControl.hideLoading();
                        pageControl.toast(errorMsg);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {
                    // The page and view are checked separately, so onReady can still reach a live
                    // view if the page was cleared.
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (setPasswordView != null) {
                        setPasswordView.onReady();
                    }
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (setPasswordView != null) {
            setPasswordView = null;
        }
    }

}
