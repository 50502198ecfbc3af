/*
 * Connects the verification-code screen to its model: fetching the picture code, asking whether a
 * login id needs a code, sending an SMS code and checking an entered code. Each request sends its
 * success or failure to a different view method. Only getPictureCode shows its failure as a toast
 * instead of through the view. onDestroy clears the view, so responses that arrive later are
 * dropped.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztVerificationCode;
import com.google.gson.JsonObject;

import app.home.callback.AuthApi2;
import app.home.callback.MessageView;
import app.user.api.VerifyCodeSource;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;
import shared.core.frame.util.toast.ToastUtil;

public class BztVerificationCodePresenter implements IBztVerificationCode.IPresenter {

    public PageControl pageControl;
    public MessageView view;
    public final AuthApi2 model;

    public BztVerificationCodePresenter(PageControl pageControl, MessageView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new VerifyCodeSource();
    }

    @Override
    public void start() {

    }

    @Override
    public void getPictureCode() {
        // A failure is shown as a toast, and the view keeps what it showed before.
        model.fetchStatus(new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject v) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.showDetail(response);
                }
            }
        });
    }

    @Override
    public void checkNeedVerifyCode(String loginId) {

        // The loginId passed in is captured by the callback and sent back to the view with the
        // answer.
        model.fetchCode(loginId, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject v) {
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onResponse(JsonObject response) {
                // If the body has no "isneedvcode" field, the view is not told anything; the value
                // is passed on as a string, not read as a boolean.
                if (response.has("isneedvcode")) {
                    String isNeed = response.get("isneedvcode").getAsString();
                    if (view != null) {
                        view.showItem(loginId, isNeed);
                    }
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String loginId) {
        // model is final and set in the constructor, so this check always passes here.
        if(model!=null){
            model.verifyCode(loginId, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject v) {
                    if (view != null) {
                        view.showMessage(errorMsg);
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
    }

    @Override
    public void checkVcode(String v) {
        if(model!=null){

            // The entered code is sent as given; success reaches the view through showNotice and
            // failure through showTip.
            model.fetchToken(v, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                    if (view != null) {
                        view.showTip(errorMsg);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {
                    if (view != null) {
                        view.showNotice(response);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Later callbacks check view for null, so their results are dropped after this runs.
        if (pageControl != null) {
            pageControl = null;

        }
        if (view != null) {
            view = null;
        }
    }
}
