package app.login.contract;

import android.content.Context;

import com.google.gson.JsonElement;

import app.net.ResponseCallback;

/** The field being edited (key and value from the page's intent) and its save on the server. */
public interface PersonalInfoEditModel {
    String getKey();

    String getValue();

    void saveValue(Context context, String text, ResponseCallback<JsonElement> callback);
}
