/*
 * Caches a mobile number in ConfigStore from a personal-detail lookup routed through Router,
 * started as soon as an instance is constructed.
 */
package app.user.api;

import com.google.gson.JsonObject;

import app.home.callback.HomeMarker;
import app.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import app.router.Router;
import app.base.AppContext;
import app.base.ConfigStore;

public class PersonalInfoSource implements HomeMarker {

    /**
     * Each construction fires a fresh lookup. The value is written only when the router calls
     * back, so it may not be stored yet when the constructor returns.
     */
    public PersonalInfoSource() {
        cacheMobile();
    }

    public void cacheMobile() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getPersonalDetailInfo");
        Router.getInstance().routePathWithParams(AppContext.getApplication(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                String loginId = "";
                if (jsonObject.has("loginid")) {
                    loginId = jsonObject.get("loginid").getAsString();
                }
                // The key is the login id plus "_mobile", e.g. loginid "abc" gives "abc_mobile"; a
                // missing loginid yields just "_mobile".
                String key = loginId + "_mobile";

                // A missing mobile field stores an empty string, overwriting any earlier value
                // under that key.
                String value = "";
                if (jsonObject.has("mobile")) {
                    value = jsonObject.get("mobile").getAsString();
                }
                ConfigStore.INSTANCE.putString(key, value);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject result) {

            }
        });
    }
}
