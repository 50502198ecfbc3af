/*
 * Declares a Retrofit interface for the message endpoints. Every method is a form-encoded POST
 * that sends one field, "params", holding a JSON string, and returns an Observable of BaseData
 * wrapping a JsonObject. The paths are relative, so they resolve against the base URL given when
 * the interface is created. MessageRequests builds each JSON body and makes that base URL end with
 * "/".
 */
package message.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApi {


    /**
     * Loads every message type. MessageRequests sends only channelid here.
     */
    @POST("listallmessagetype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> listAllMessageTypes(@Field("params") String body);


    /**
     * 会话列表
     */
    @POST("listfirstmessageeachtype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> listFirstMessageEachType(@Field("params") String body);

    /**
     * Pins or unpins a message type; the body carries typeid and istop.
     */
    @POST("setistop_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> setIsTop(@Field("params") String body);


    @POST("setstatus_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> setStatus(@Field("params") String body);

    @POST("delmessage_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> deleteMessages(@Field("params") String body);

    @POST("getisenable_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> getIsEnable(@Field("params") String body);

    /**
     * Sets one status on all messages of a type, whereas setStatus changes a single message by
     * messageguid.
     */
    @POST("updateallmessagebytype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> updateAllMessageByType(@Field("params") String body);

    @POST("listmessagebytype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> listMessagesByType(@Field("params") String body);

    @POST("setisenable_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> setIsEnable(@Field("params") String body);

    @POST("delmessagebytype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> deleteMessagesByType(@Field("params") String body);


    @POST("getstatus_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> getStatus(@Field("params") String body);

    /**
     * Used for paged listing filtered by status. listMessagesByType pages the same way but sends
     * no status.
     */
    @POST("listallmessagebytype_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> listAllMessagesByType(@Field("params") String body);

    @POST("updateiosdevicenum_v7")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> updateDeviceNum(@Field("params") String body);

}
