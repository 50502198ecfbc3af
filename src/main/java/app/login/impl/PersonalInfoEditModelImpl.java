/*
 * Holds the field key and starting text the edit page was opened with, and saves new text under
 * that key through the user-centre API. The result is reported through a ResponseCallback. Key and
 * value are read once from the intent and never change, so a save does not update getValue.
 */
package app.login.impl;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.login.contract.PersonalInfoEditModel;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import app.usercenter.UserCenterApi;
import io.reactivex.Observable;

/** The field the edit page was opened for (extras "key" and "text"), saved through user/updateuserinfo. */
public class PersonalInfoEditModelImpl implements PersonalInfoEditModel {
    public final String key;
    public final String value;

    public PersonalInfoEditModelImpl(Intent intent) {
        // A missing extra leaves null, and the key is passed to updateUserInfo as it is.
        key = intent.getStringExtra("key");
        value = intent.getStringExtra("text");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void saveValue(Context context, String text, ResponseCallback<JsonElement> callback) {
        Observable<BaseData<JsonObject>> request = UserCenterApi.updateUserInfo(key, text);
        // A null request means no call was built. It is reported as failure -1 with null message
        // and data, which the callback must accept.
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The reply object is passed on as a JsonElement. The model itself keeps nothing
                // from it.
                callback.onResponse(data);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }
}
