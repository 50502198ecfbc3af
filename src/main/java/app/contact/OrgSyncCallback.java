package app.contact;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.app.view.ComingCallSettingActivity;

import app.net.ResponseCallback;

/**
 * Answer of the organisation sync started from the incoming-call settings: the loading ends, the page shows the
 * new sync time ("lastsyntime"), which lets its caller-ID switch be turned on; a failure is shown to the user.
 */
public class OrgSyncCallback implements ResponseCallback<JsonObject> {
    public final ComingCallSettingActivity activity;

    public OrgSyncCallback(ComingCallSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject response) {
        if (activity.isFinishing()) {
            return;
        }
        activity.hideLoading();
        if (response != null && response.has("lastsyntime")) {
            activity.lastSyncTime = response.get("lastsyntime").getAsString();
            activity.binding.tvSyncTime.setText(activity.lastSyncTime);
        }
    }

    @Override
    public void onFailure(int code, String msg, JsonObject response) {
        if (activity.isFinishing()) {
            return;
        }
        activity.hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            activity.toast(msg);
        }
    }
}
