/*
 * Implements ServiceApi with three verification-code calls built by BztApiCall and run through
 * SimpleRequest. Each forwards its result to the caller's callback and does nothing when the
 * request cannot be built. They mirror fetchNotice, fetchBanner and fetchMenu in LoginApiImpl;
 * fetchInfo and fetchList pass "2" where those pass "1".
 */
package app.user.api;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import app.home.callback.ServiceApi;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class VerifyCodeApiImpl implements ServiceApi {

    @Override
    public void fetchInfo(String arg, ResponseCallback<JsonObject> callback) {
        // Failures drop desc and body and pass only the code to the callback.
        Call<ResponseBody> request = BztApiCall.checkNeedVCode("2", arg);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, null, null);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void fetchList(String arg, ResponseCallback<JsonObject> callback) {
        // The only one of the three that forwards failure desc and body unchanged.
        Call<ResponseBody> request = BztApiCall.sendSmsVCodeWithVerifyCode("", "", "2", "LOGIN_REG", arg);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, desc, info);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void fetchAll(ResponseCallback<JsonObject> callback) {
        // Same request as LoginApiImpl.fetchMenu; failures again carry the code only.
        Call<ResponseBody> request = BztApiCall.genVerifyCode();
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, null, null);
                    }
                }
            });
            req.call();
        }
    }
}
