/*
 * Resets an account password with an SMS code by sending the account, code and new password to the
 * server, and relays the outcome to the callback.
 */
package app.login.impl;

import com.quaralia.app.restapi.SystemApiCall;
import com.google.gson.JsonObject;

import com.mobile.app.api.PasswordResetApi;
import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;

/**
 * 短信验证码修改密码
 */

public class SmsPasswordReset implements PasswordResetApi {

    @Override
    public void resetPasswordBySms(String account, String newPassword, String smsCode, final ResponseCallback<JsonObject> callback) {

        // The API takes the code before the new password, which is the reverse of this method's
        // parameter order.
        SystemApiCall.changePasswordBySms(account, smsCode, newPassword)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if(callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        // Unlike the LoginService observers, a null body is not turned into an
                        // error; the callback receives it as is.
                        if(callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }
}
