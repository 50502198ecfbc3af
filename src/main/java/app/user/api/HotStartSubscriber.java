/*
 * Receives the hot-start API result for a HotStartTask and hands it to that task's callback. A
 * null success payload becomes an error with code -1 and the data_error string.
 */
package app.user.api;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonObject;

import app.mobile.core.rx.observer.ApiObserver;

import app.base.AppContext;

public class HotStartSubscriber extends ApiObserver<JsonObject> {
    public final HotStartTask task;

    public HotStartSubscriber(HotStartTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onError(int code, String desc, JsonObject info) {
        if (null != task.callback) {
            task.callback.onFailure(code, desc, info);
        }
    }

    @Override
    public void onSuccess(JsonObject info) {
        // A null body is routed through onError so the callback sees a single failure path.
        if (null == info) {
            onError(-1, AppContext.getApplication().getString(R.string.data_error), info);
        } else {
            if (null != task.callback) {
                task.callback.onResponse(info);
            }
        }
    }
}
