/*
 * Wraps the user-centre endpoints at the platform REST address. Each static method builds a fresh
 * API client and returns null when that fails. Otherwise it packs its arguments into a JSON object
 * sent as the single form field "params", or sends "{}" for calls without arguments. The caller
 * gets back the Retrofit Observable, so a request runs only once it is subscribed.
 */
package app.usercenter;

import com.google.gson.JsonObject;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;

import java.io.File;

import app.core.base.net.RestClient;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Platform REST calls of the user centre: the user's own fields, the photo upload and the per-type
 * message settings. Like SystemApiCall, each builder returns null when no API client could be built.
 */
public class UserCenterApi {

    /**
     * Every endpoint takes the same single "params" form field holding a JSON string and replies
     * with BaseData around a raw JsonObject, so the keys inside each request and reply are set by
     * the static methods and their callers, not by this interface.
     */
    public interface Api {
        @FormUrlEncoded
        @POST("user/getuserdetail")
        Observable<BaseData<JsonObject>> getUserDetail(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/updateuserinfo")
        Observable<BaseData<JsonObject>> updateUserInfo(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/uploadphoto")
        Observable<BaseData<JsonObject>> uploadPhoto(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/getoulist")
        Observable<BaseData<JsonObject>> getOuList(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/changeou")
        Observable<BaseData<JsonObject>> changeOu(@Field("params") String params);

        @FormUrlEncoded
        @POST("message/getmessagetypes")
        Observable<BaseData<JsonObject>> getMessageTypes(@Field("params") String params);

        @FormUrlEncoded
        @POST("message/setnodisturb")
        Observable<BaseData<JsonObject>> setNoDisturb(@Field("params") String params);
    }

    /**
     * A new client is made on each call, against whatever platform URL SystemApiCall reports at
     * that moment.
     */
    static Api api() {
        return RestClient.create(SystemApiCall.getPlatformRestUrl(), Api.class);
    }

    public static Observable<BaseData<JsonObject>> getUserDetail() {
        Api api = api();
        return api == null ? null : api.getUserDetail("{}");
    }

    /** Saves one field of the user (key as the personal info rows name it, e.g. "email"). */
    public static Observable<BaseData<JsonObject>> updateUserInfo(String key, String value) {
        Api api = api();
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("key", key);
        params.addProperty("value", value);
        // JsonObject.toString escapes the value, so quotes stay valid JSON: a value a"b is sent as
        // "a\"b".
        return api.updateUserInfo(params.toString());
    }

    /** The picture travels Base64-encoded in "photo" (with its file name), like every other field in "params". */
    public static Observable<BaseData<JsonObject>> uploadPhoto(File photo) throws java.io.IOException {
        Api api = api();
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("filename", photo.getName());
        // The whole file is read into memory before encoding, and a read failure throws
        // IOException to the caller before any request is built. NO_WRAP leaves out line breaks,
        // so the Base64 text stays one plain JSON string.
        params.addProperty("photo", android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(photo.toPath()), android.util.Base64.NO_WRAP));
        return api.uploadPhoto(params.toString());
    }

    /** The user's departments (several for a part-time user). */
    public static Observable<BaseData<JsonObject>> getOuList() {
        Api api = api();
        return api == null ? null : api.getOuList("{}");
    }

    public static Observable<BaseData<JsonObject>> changeOu(String ouGuid) {
        Api api = api();
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouGuid);
        return api.changeOu(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getMessageTypes() {
        Api api = api();
        return api == null ? null : api.getMessageTypes("{}");
    }

    public static Observable<BaseData<JsonObject>> setNoDisturb(String typeId, boolean noDisturb) {
        Api api = api();
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        params.addProperty("nodisturb", noDisturb ? "1" : "0");
        return api.setNoDisturb(params.toString());
    }
}
