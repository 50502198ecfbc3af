/*
 * Sends a password change with the old password and the new one entered twice, passing each value
 * to BztApiCall.editPassWord unchanged.
 */
package app.user.api;

import android.content.Context;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.home.callback.ShareApi;
import app.net.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PasswordSource implements ShareApi {
    /**
     * Failures pass through the server's error code, message and JSON untouched. If no call can be
     * built, nothing is sent and the callback is never invoked.
     */
    @Override
    public void share(Context ctx, String oldPwd, String newPwd, String re_newPwd, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.editPassWord(oldPwd, newPwd, re_newPwd);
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
}
