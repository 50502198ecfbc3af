/*
 * Declares the Retrofit endpoints the calls in this package are built from. Each path is relative
 * to the base URL the proxy was created with, so one path lands on different hosts and segments
 * depending on the caller. Most methods post a single form field "params" holding a JSON string.
 * Responses stay raw ResponseBody for callers to parse.
 */
package com.quaralia.app.project.restapi;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface IBztApi {

    /**
     * Paths with a slash add their own segment under the base, e.g. "…/mcert/app/user/mainpage".
     */
    @FormUrlEncoded
    @POST("user/mainpage")
    Call<ResponseBody> getMainpageInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("getuserinfotoemp")
    Call<ResponseBody> getUserInfoToEmp(@Field("params") String params);

    @FormUrlEncoded
    @POST("modifypwd")
    Call<ResponseBody> editPassWord(@Field("params") String params);

    @FormUrlEncoded
    @POST("getapplicationlist")
    Call<ResponseBody> getApplicationList(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkagreement")
    Call<ResponseBody> checkAgreement(@Field("params") String params);

    @FormUrlEncoded
    @POST("getpwdstatus")
    Call<ResponseBody> getPwdStatus(@Field("params") String params);

    @FormUrlEncoded
    @POST("selectunitorg")
    Call<ResponseBody> selectUnitOrg(@Field("params") String params);

    @FormUrlEncoded
    @POST("genverifycode")
    Call<ResponseBody> genVerifyCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("getselectedunitorg")
    Call<ResponseBody> getSelectedUnitOrg(@Field("params") String params);

    @FormUrlEncoded
    @POST("sendsmsvcodewithverifycode")
    Call<ResponseBody> sendSmsVCodeWithVerifyCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("cert/getcertcount")
    Call<ResponseBody> getCertCount(@Field("params") String params);

    @FormUrlEncoded
    @POST("page/certlist")
    Call<ResponseBody> getCertlist(@Field("params") String params);

    /**
     * The only multipart method; the part's name and file name are set by whoever builds it.
     */
    @Multipart
    @POST("uploadlog")
    Call<ResponseBody> upLoadLog(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("platform/getnearestplatforms")
    Call<ResponseBody> getnearestplatforms(@Field("params") String params);

    @FormUrlEncoded
    @POST("platform/selectplatform")
    Call<ResponseBody> selectplatform(@Field("params") String params);

    @FormUrlEncoded
    @POST("platform/getplatform")
    Call<ResponseBody> getplatform(@Field("params") String params);

    /**
     * Versioned paths must match the server names exactly, including the "_v7" suffix.
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    Call<ResponseBody> getUserInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("updateiosdevicenum_v7")
    Call<ResponseBody> updateDeviceNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("sendsmsvcode")
    Call<ResponseBody> sendSmsvcode(@Field("params") String params);

    @FormUrlEncoded
    @POST("setdevicenum")
    Call<ResponseBody> setDeviceNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("getundealmessagenum")
    Call<ResponseBody> getUndealMessageNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("getadinfo")
    Call<ResponseBody> getAdInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkneedvcode")
    Call<ResponseBody> checkNeedVCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkvcode")
    Call<ResponseBody> checkVcode(@Field("params") String params);

    @FormUrlEncoded
    @POST("consentagreement")
    Call<ResponseBody> consentAgreement(@Field("params") String params);

    @FormUrlEncoded
    @POST("gethelpinfo")
    Call<ResponseBody> getHelpInfo(@Field("params") String params);

    /**
     * FieldMap sends each map entry as its own form field, or a single "params" entry when the
     * caller encrypted the map.
     */
    @FormUrlEncoded
    @POST("refreshtoken")
    Call<ResponseBody> refreshToken(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("gethomepagereminder")
    Call<ResponseBody> getHomePageReminder(@Field("params") String params);
}
