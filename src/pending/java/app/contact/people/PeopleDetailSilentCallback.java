/*
 * Response callback whose success and failure handlers both do nothing, so a request made with it
 * runs with no visible result. The activity passed in is stored but not used here.
 */
package app.contact.people;

import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import org.jetbrains.annotations.Nullable;

/**
 * 接收异步接口的回调,但是什么也不干
 */
public class PeopleDetailSilentCallback implements ResponseCallback<JsonObject> {
    public final ContactPeopleDetailActivity activity;

    public PeopleDetailSilentCallback(ContactPeopleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@Nullable JsonObject jsonObject) {

    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {

    }
}
