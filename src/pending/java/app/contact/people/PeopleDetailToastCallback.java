/*
 * Response callback that shows the failure message as a toast on the given detail activity and
 * does nothing on success.
 */
package app.contact.people;

import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/**
 * 失败时提示错误信息的回调
 */
public class PeopleDetailToastCallback implements ResponseCallback<JsonObject> {
    public final ContactPeopleDetailActivity activity;

    public PeopleDetailToastCallback(ContactPeopleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
        // errorMsg is passed straight through, so the provider's own text is what the user sees.
        activity.toast(errorMsg);
    }

    @Override
    public void onResponse(JsonObject jsonObject) {

    }
}
