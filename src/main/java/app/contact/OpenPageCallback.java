package app.contact;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import shared.core.frame.util.toast.ToastUtil;

/** Answer of a plugin's "openNewPage": the page opens by itself; a refusal is shown to the user. */
public class OpenPageCallback implements ResponseCallback<JsonObject> {
    public final Activity activity;

    public OpenPageCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject response) {
    }

    @Override
    public void onFailure(int code, String msg, JsonObject response) {
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(msg)) {
            ToastUtil.show(activity, msg);
        }
    }
}
