/*
 * Builds Retrofit calls to the getMonitors endpoint, taking the base URL from ConfigStore.
 */
package com.quaralia.app.project.bjm.restapi;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import app.core.base.net.RestClient;
import app.base.ConfigStore;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BjmApiCall {

    public static String getDefalutBaseUrl() {
        String baseUrl = ConfigStore.INSTANCE.getString("ejs_bidopening-business-rest-url");
        // Retrofit base URLs must end in '/', so one is appended when it is missing; null or empty
        // values pass through unchanged.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    public static Call<ResponseBody> getMonitors(String sectionGuid) {
        IBjmApi api = RestClient.create(getDefalutBaseUrl(), IBjmApi.class, new SecurityParam());
        // Returns null when the client cannot be created, so callers must check before enqueueing.
        if (api == null) {
            return null;
        }
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("sectionGuid", sectionGuid);
        return api.getMonitors(paramObj.toString());
    }
}
