/*
 * Declares the Retrofit endpoints used by FrameApiCall, resolved against the base URL passed to
 * RestClient. Most are form-encoded POSTs with one JSON "params" field returning an Observable;
 * getTips and getModuleTips return a Call the caller must execute or enqueue, and getModuleTips
 * takes its whole URL per call.
 */
package com.quaralia.app.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IFrameApi {

    @FormUrlEncoded
    @POST("addmyapplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmyapplication")
    Observable<BaseData<JsonObject>> delMyApplication(@Field("params") String params);

    /**
     * Returns a raw Call of the response body, so parsing and threading are up to the caller
     * rather than RxJava.
     */
    @FormUrlEncoded
    @POST("getcornercountlist_v7")
    Call<ResponseBody> getTips(@Field("params") String params);

    @FormUrlEncoded
    @POST("uploadgesturepassword")
    Observable<BaseData<JsonObject>> uploadGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkgesturepassword")
    Observable<BaseData<JsonObject>> checkGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("enablegesturepassword")
    Observable<BaseData<JsonObject>> checkEnableGesturePassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_updatephonenum_v8")
    Observable<BaseData<JsonObject>> updatePhoneNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("deletegesturepassword")
    Observable<BaseData<JsonObject>> deleteGesturePassword(@Field("params") String params);

    /**
     * Besides the "params" field, the caller's value is sent as the clientid request header.
     */
    @FormUrlEncoded
    @POST("operationratelimit/validate")
    Observable<BaseData<Object>> tooManyRequestValidate(@Header("clientid") String clientid, @Field("params") String params);

    @POST
    Call<ResponseBody> getModuleTips(@Url String param);

}
