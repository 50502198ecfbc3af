/*
 * Wraps four verification-code requests on BztApiCall behind AuthApi2, each passing the JSON
 * response straight to the caller's callback. fetchCode and verifyCode both send the literal "6",
 * and verifyCode and fetchToken both send "LOGIN_REG". How much of each failure reaches the caller
 * differs per method.
 */
package app.user.api;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.home.callback.AuthApi2;
import app.net.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class VerifyCodeSource implements AuthApi2 {
    /**
     * Failures keep the error code and message but drop the JSON data.
     */
    @Override
    public void fetchCode(String mobile, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.checkNeedVCode("6", mobile);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    @Override
    public void verifyCode(String vcode, ResponseCallback<JsonObject> callback) {
        // The first two arguments go out as empty strings, and only the entered code varies; no
        // mobile number is sent with this call.
        Call<ResponseBody> call = BztApiCall.sendSmsVCodeWithVerifyCode("", "", "6", "LOGIN_REG", vcode);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, object);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Requests genVerifyCode. On failure only the error code survives, while message and data both
     * become null, so callers must supply their own message text.
     */
    @Override
    public void fetchStatus(ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.genVerifyCode();
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(errorCode, null, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    @Override
    public void fetchToken(String username, ResponseCallback<JsonObject> callback) {
        // Uses the same "LOGIN_REG" type as verifyCode, keyed by username; errors pass through
        // with their code, message and data.
        Call<ResponseBody> call = BztApiCall.checkVcode("LOGIN_REG", username);
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String msg, JsonObject object) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, object);
                }
            }

            @Override
            public void onResponse(JsonObject responseObj) {
                if (callback != null) {
                    callback.onResponse(responseObj);
                }
            }
        }).call();
    }
}
