/*
 * Builds request calls for the password-change, verification-code check and SMS-send endpoints,
 * each putting its arguments into a JSON string body. Every method resolves the base URL through
 * getDefalutBaseUrl and appends an endpoint folder. When e.a yields no API object, the method
 * returns null without a call, so callers must handle null.
 */
package com.quaralia.app.mobileshield.restapi;

import android.text.TextUtils;

import b.b_2;

import com.quaralia.core.a.c;
import com.quaralia.core.net.e;
import com.quaralia.core.util.a.a_2;
import com.google.gson.JsonObject;

import okhttp3.ad;

public class BztApiCall {
    /**
     * Falls back to a_2.a().d() for null or empty input, which is every call here since all
     * callers pass "". It then adds a trailing slash so folders such as "mcert/app/user/" join
     * cleanly; for example, a base ending in "api" becomes "api/".
     */
    private static String getDefalutBaseUrl(String defaultUrl) {
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = a_2.a().d();
        }
        if (defaultUrl != null && !defaultUrl.endsWith("/")) {
            defaultUrl = defaultUrl + "/";
        }
        return defaultUrl;
    }

    public static b_2<ad> editPassWord(String type, String prepwd, String newpwd) {
        IBztApi api = e.a(getDefalutBaseUrl("") + "mcert/app/user/", IBztApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("settype", type);
        jsonObject.addProperty("prepwd", prepwd);
        jsonObject.addProperty("newpwd", newpwd);

        return api.editPassWord(jsonObject.toString());
    }

    public static b_2<ad> checkVcode(String vcodetype, String vcode) {
        IBztApi api = e.a(getDefalutBaseUrl("") + "mcert/app/common/", IBztApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vcodetype", vcodetype);
        jsonObject.addProperty("vcode", vcode);

        return api.checkVcode(jsonObject.toString());
    }

    public static b_2<ad> sendsmsvcode(String vcodetype, String mobile) {
        IBztApi api = e.a(getDefalutBaseUrl("") + "mcert/app/common/", IBztApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vcodetype", vcodetype);
        jsonObject.addProperty("mobile", mobile);
        // areacode is not a parameter; it is read through c.a("ejs_areacode") each time the
        // request is built.
        jsonObject.addProperty("areacode", c.a("ejs_areacode"));
        return api.sendSmsvcode(jsonObject.toString());
    }
}
