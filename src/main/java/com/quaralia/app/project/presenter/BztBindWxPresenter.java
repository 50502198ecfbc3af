/*
 * Presenter for a binding screen. Each public call sends one request through a VerifyCodeApiImpl
 * model and forwards the reply to the ProfileView. Replies arrive through callbacks, so each
 * callback checks that the view is still set. After onDestroy clears view and pageControl, late
 * replies are dropped.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztBindWx;
import com.google.gson.JsonObject;

import app.home.callback.ProfileView;
import app.home.callback.ServiceApi;
import app.user.api.VerifyCodeApiImpl;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;
import shared.core.frame.util.toast.ToastUtil;

public class BztBindWxPresenter implements IBztBindWx.IPresenter {

    /**
     * Created once in the constructor and never replaced; every request below goes through it.
     */
    public final ServiceApi model;
    public PageControl pageControl;
    public ProfileView view;

    public BztBindWxPresenter(PageControl pageControl, ProfileView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new VerifyCodeApiImpl();
    }

    @Override
    public void checkNeedVerifyCode(String loginId) {
        model.fetchInfo(loginId, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The view is told only when the reply carries isneedvcode. A reply without it, or
                // a failure, leaves the view unchanged.
                if (response.has("isneedvcode")) {
                    String isneedvcode = response.get("isneedvcode").getAsString();
                    if (view != null) {
                        view.showItem(loginId, isneedvcode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {

            }
        });
    }

    @Override
    public void getPictureCode() {
        // A failed picture-code request is shown as a toast and the old picture stays shown.
        model.fetchAll(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.showDetail(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                ToastUtil.show(errorInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing both references makes pending callbacks see null and skip their work instead of
        // reaching a finished page.
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void sendSmsCode(String userAccount) {
        // Errors go to showMessage, and a successful reply goes to showInfo unchanged.
        model.fetchList(userAccount, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                if (view != null) {
                    view.showMessage(errorInfo);
                }
            }

            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.showInfo(response);
                }
            }
        });

    }

    @Override
    public void start() {

    }
}
