/*
 * Retrofit declaration of the OAuth-style SSO endpoints, returning raw Call objects of
 * ResponseBody and leaving execution and body parsing to the caller. Only login sets an explicit
 * UTF-8 form content type.
 */
package app.sso.request;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SsoLoginApi {

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("login")
    Call<ResponseBody> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("refreshtoken")
    Call<ResponseBody> refreshToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Call<ResponseBody> getOneTimePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBody> logout(@FieldMap Map<String, String> params);
}
