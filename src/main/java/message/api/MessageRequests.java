/*
 * Static helpers that build the JSON body for each MessageApi call and return the resulting
 * Observable without subscribing to it. Each method creates a fresh MessageApi through
 * RestClient.create, using the base URL from getMessageRestUrl. If that returns null, the method
 * returns null instead of an Observable, so callers must check. Otherwise it fills a JsonObject
 * with lower-case keys, often adding channelid from ConfigHolder's config, and passes
 * obj.toString() as the params field.
 */
package message.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.service.ServiceLocator;

import app.core.base.net.RestClient;
import app.base.message.config.ConfigHolder;

import io.reactivex.Observable;

public class MessageRequests {

    /**
     * Sends only channelid, so the server scopes the type list by channel.
     */
    public static Observable<BaseData<JsonObject>> loadMessageTypes(){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("channelid", ConfigHolder.getInstance().getConfig().channelid);
        return api.listAllMessageTypes(obj.toString());
    }

    public static Observable<BaseData<JsonObject>> listFirstMessageEachType(){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("channelid", ConfigHolder.getInstance().getConfig().channelid);
        return api.listFirstMessageEachType(obj.toString());
    }

    /**
     * isTop is sent as a JSON string, not a boolean. For example, typeId "a1" with isTop "1" sends
     * {"typeid":"a1","istop":"1"}.
     */
    public static Observable<BaseData<JsonObject>> setTypeTop(String typeId, String isTop){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("istop",isTop);
        return api.setIsTop(obj.toString());
    }

    /**
     * The guids are copied into a JsonArray in order, keeping duplicates. An empty array sends
     * {"messageguids":[]}, and a null array throws NullPointerException in the loop.
     */
    public static Observable<BaseData<JsonObject>> deleteMessages(String []messageGuids){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }


        JsonArray arr=new JsonArray();
        for(String item:messageGuids) {
            arr.add(item);
        }
        JsonObject obj=new JsonObject();
        obj.add("messageguids", arr);
        return api.deleteMessages(obj.toString());
    }

    /**
     * Unlike most of the other calls, this body carries only typeid and no channelid.
     */
    public static Observable<BaseData<JsonObject>> deleteMessagesByType(String typeId){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);

        return api.deleteMessagesByType(obj.toString());
    }

    public static Observable<BaseData<JsonObject>> getTypeEnabled(String typeId){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("channelid", ConfigHolder.getInstance().getConfig().channelid);
        return api.getIsEnable(obj.toString());
    }

    /**
     * isEnable is sent as a string, and channelid is added so the setting is scoped per channel.
     */
    public static Observable<BaseData<JsonObject>> setTypeEnabled(String typeId, String isEnable){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("isenable",isEnable);
        obj.addProperty("channelid", ConfigHolder.getInstance().getConfig().channelid);

        return api.setIsEnable(obj.toString());
    }

    /**
     * Calls the updateallmessagebytype endpoint, not setStatus; status goes out as a JSON number.
     * For example, typeId "a1" with status 1 sends {"typeid":"a1","status":1}.
     */
    public static Observable<BaseData<JsonObject>> setStatusByType(String typeId, int newStatus){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("status",newStatus);

        return api.updateAllMessageByType(obj.toString());
    }

    /**
     * Changes one message identified by its guid, through the setstatus endpoint.
     */
    public static Observable<BaseData<JsonObject>> setMessageStatus(String messageGuid, int newStatus){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("messageguid",messageGuid);
        obj.addProperty("status",newStatus);
        return api.setStatus(obj.toString());
    }

    public static  Observable<BaseData<JsonObject>> getMessageStatus(String messageGuid){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null) {
            return null;
        }
        JsonObject obj=new JsonObject();
        obj.addProperty("messageguid",messageGuid);
        return api.getStatus(obj.toString());
    }

    /**
     * Sends the page index and page size as given; no range check is done here.
     */
    public static Observable<BaseData<JsonObject>>  listMessagesByType(String typeId, int pageIndex, int pageSize){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null)
            return null;
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("currentpageindex",pageIndex);
        obj.addProperty("pagesize",pageSize);
        obj.addProperty("channelid",ConfigHolder.getInstance().getConfig().channelid);

        return api.listMessagesByType(obj.toString());
    }
    /**
     * Uses the listallmessagebytype endpoint and sends the same paging fields plus status.
     */
    public static Observable<BaseData<JsonObject>>  listMessagesByTypeAndStatus(String typeId, int pageIndex, int pageSize, int status){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null)
            return null;
        JsonObject obj=new JsonObject();
        obj.addProperty("typeid",typeId);
        obj.addProperty("currentpageindex",pageIndex);
        obj.addProperty("pagesize",pageSize);
        obj.addProperty("channelid",ConfigHolder.getInstance().getConfig().channelid);
        obj.addProperty("status",status);
        return api.listAllMessagesByType(obj.toString());
    }

    public static Observable<BaseData<JsonObject>> reportDeviceNumber(String deviceNumber){
        MessageApi api= RestClient.create(getMessageRestUrl(), MessageApi.class);
        if(api==null){
            return null;
        }

        JsonObject params=new JsonObject();
        // The username sent is the displayname entry of the user info returned by the
        // ICommonInfoProvider service.
        params.addProperty("username",ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("displayname"));
        params.addProperty("channelid",ConfigHolder.getInstance().getConfig().channelid);
        params.addProperty("devicenumber",deviceNumber);
        return api.updateDeviceNum(params.toString());
    }
    /**
     * Appends a trailing slash when one is missing, so Retrofit resolves the relative paths under
     * the last segment: a base ending in "api" becomes "api/". A null or empty URL is returned
     * unchanged.
     */
    public static String getMessageRestUrl(){
        String uri= ConfigHolder.getInstance().getConfig().messageresturl;
        if(!TextUtils.isEmpty(uri)&&!uri.endsWith("/")){
            uri+="/";
        }
        return uri;
    }
}
