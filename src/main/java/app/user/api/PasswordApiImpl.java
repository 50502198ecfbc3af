/*
 * Sends a password change. Both passwords are encrypted with EncryptUtils, the edit request runs
 * through SimpleRequest, and the result or failure goes to the callback unchanged.
 */
package app.user.api;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.frame.secure.EncryptUtils;

import app.home.callback.CredentialApi;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PasswordApiImpl implements CredentialApi {
    @Override
    public void verify(String oldPwd, String newPwd, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> request = null;
        // If encryption or request building throws, the stack trace is printed, request stays
        // null, and the callback is never called.
        try {
            request = BztApiCall.editPassWord("1", EncryptUtils.encrypt(oldPwd), EncryptUtils.encrypt(newPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
}
