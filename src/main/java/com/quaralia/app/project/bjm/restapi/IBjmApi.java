/*
 * Retrofit interface whose getMonitors posts one form field, params, holding a JSON string, and
 * returns the raw response body.
 */
package com.quaralia.app.project.bjm.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IBjmApi {

    /**
     * 获取监控数据
     */
    @FormUrlEncoded
    @POST("bidopeningapp/getMonitors")
    Call<ResponseBody> getMonitors(@Field("params") String params);
}
