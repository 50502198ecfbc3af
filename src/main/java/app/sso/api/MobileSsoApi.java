/*
 * Retrofit declaration of the mobile SSO endpoints. Each is a form-encoded POST whose path
 * resolves against the base URL passed to RestClient, and each reply arrives as an RxJava
 * Observable of BaseData wrapping a JsonObject. The methods come in pairs, one used when the
 * mobile frame version is active and one otherwise, and MobileSsoRequests chooses between them.
 */
package app.sso.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MobileSsoApi {

    /**
     * Only the two login calls set an explicit UTF-8 form content type header; the others rely on
     * the form encoding alone.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("mobileappclient/mobilelogin")
    Observable<BaseData<JsonObject>> mobileLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("applogin")
    Observable<BaseData<JsonObject>> appLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("refreshtoken")
    Observable<BaseData<JsonObject>> refreshToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mobileappclient/mobilerefreshlogin")
    Observable<BaseData<JsonObject>> mobileRefreshLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Observable<BaseData<JsonObject>> getOneTimePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mobileonetimepassword")
    Observable<BaseData<JsonObject>> mobileOneTimePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("applogout")
    Observable<BaseData<JsonObject>> appLogout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mobilelogout")
    Observable<BaseData<JsonObject>> mobileLogout(@FieldMap Map<String, String> params);
}
