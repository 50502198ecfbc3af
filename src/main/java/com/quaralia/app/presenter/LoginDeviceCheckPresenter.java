/*
 * Handles the two ways through the new-device check. getSmsCode asks the login service to send a
 * code to the phone stored by setPhone. addReliableByFace first loads the face feature on record,
 * then posts it with the login id to the system API. Results reach the page only through the
 * view's callbacks: success, request failed or face verify failed. setPhone has to be called
 * before getSmsCode, or the initial empty phone is sent.
 */
package com.quaralia.app.presenter;

import com.google.gson.JsonObject;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;

import app.base.AppContext;
import app.login.impl.LoginService;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import io.reactivex.Observable;
import lib.mobile.ui.page.control.PageControl;
import modules.core.app.contract.LoginDeviceCheckView;

/**
 * The new-device check (login refused with 1001): an SMS code to the bound phone (the code is then entered
 * on /activity/loginsmsvalidate), or the face on record, which makes this device a trusted one.
 */
public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {

    public PageControl pageControl;
    public LoginDeviceCheckView view;
    /**
     * Set only through setPhone; getSmsCode sends whatever value it holds at call time.
     */
    public String phone = "";

    public LoginDeviceCheckPresenter(PageControl pageControl, LoginDeviceCheckView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void getSmsCode(String loginId) {
        pageControl.showLoading();
        // A new login service is built for the given login id on each call; no state is kept
        // between calls.
        new LoginService(loginId).sendSmsCode(loginId, phone, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                view.onSmsCodeSent();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                view.onRequestFailed(msg);
            }
        });
    }

    @Override
    public void addReliableByFace(String loginId) {
        new LoginService(loginId).loadFaceFeature(AppContext.getApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null response, a missing facefeature key and an empty feature all become an
                // empty string, which then ends in onFaceVerifyFailed without any upload.
                String feature = response != null && response.has("facefeature") ? response.get("facefeature").getAsString() : "";
                Observable<BaseData<JsonObject>> request = feature.isEmpty() ? null : SystemApiCall.addReliableByFace(loginId, feature);
                if (request == null) {
                    view.onFaceVerifyFailed();
                    return;
                }
                // Of the three failure paths (no feature, failed upload, failed feature load),
                // each reports onFaceVerifyFailed; only a successful upload reports
                // onDeviceVerified.
                request.compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        view.onDeviceVerified();
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        view.onFaceVerifyFailed();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                view.onFaceVerifyFailed();
            }
        });
    }
}
