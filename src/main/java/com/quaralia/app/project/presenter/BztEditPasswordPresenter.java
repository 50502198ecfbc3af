/*
 * Presenter that sends a password change through a PasswordApiImpl model and reports the outcome
 * to a ResultView. editPassWord shows loading and sends the old and new password. Each callback
 * hides loading, then passes the error text or the reply to the view. onDestroy clears the page
 * and the view, so a reply that arrives later does nothing.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztEditPassword;
import com.google.gson.JsonObject;

import app.home.callback.CredentialApi;
import app.home.callback.ResultView;
import app.user.api.PasswordApiImpl;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

public class BztEditPasswordPresenter implements IBztEditPassword.IPresenter {

    public ResultView view;
    public PageControl pageControl;
    /**
     * Built in the constructor and final, so it stays set for the presenter's whole life.
     */
    public final CredentialApi model;

    public BztEditPasswordPresenter(PageControl pageControl, ResultView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new PasswordApiImpl();
    }


    @Override
    public void editPassWord(String password, String newpassword) {
        if (model != null) {
            // pageControl must be set here; the callback skips it once it has been cleared. Loading is hidden
            // on both paths before the view is told.
            pageControl.showLoading();
            model.verify(password, newpassword, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (view != null) {
                        view.showError(errorInfo);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (view != null) {
                        view.showResult(response);
                    }
                }
            });
        }

    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Clearing both references makes any reply still in flight skip the loading and view
        // calls.
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }
}
