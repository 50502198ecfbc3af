/*
 * Declares the Retrofit endpoints for the contact directory. Almost every endpoint is a
 * form-encoded POST whose only field, "params", holds a JSON object serialized to a string, and
 * each returns an RxJava Observable wrapping BaseData<JsonObject>. Paths are relative and resolve
 * against the base URL of the service built from this interface; AddressRepository builds that
 * service and the JSON. Several operations exist in both a _v7 and a _v8 path, and the two are
 * separate methods because the request fields differ between them.
 */
package app.address.contact;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 通讯录api
 */
public interface AddressApi {

    /**
     * The whole request body is the single "params" form field, so all named arguments of an
     * operation travel inside that JSON string rather than as separate form fields.
     */
    @FormUrlEncoded
    @POST("personalinfo_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_changesecondou_v7")
    Observable<BaseData<JsonObject>> changeSecondOu(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_delete_v7")
    Observable<BaseData<JsonObject>> deleteAddressGroup(@Field("params") String params);

    /**
     * The star-user endpoints (list, add, delete) exist only under _v8 paths.
     */
    @FormUrlEncoded
    @POST("staruser_list_v8")
    Observable<BaseData<JsonObject>> listStarUsers(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserinfolist_v7")
    Observable<BaseData<JsonObject>> getUserInfoList(@Field("params") String params);

    /**
     * Same path stem as getUserInfo but the _v8 version; the two are kept apart so callers choose
     * which server version they hit.
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v8")
    Observable<BaseData<JsonObject>> getUserInfoByGuid(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_add_v7")
    Observable<BaseData<JsonObject>> addAddressGroup(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getsecondoulist_v7")
    Observable<BaseData<JsonObject>> getSecondOuList(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_searchuserbycondition_v7")
    Observable<BaseData<JsonObject>> searchUserByCondition(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getdefaultsecondoulist_v8")
    Observable<BaseData<JsonObject>> getDefaultSecondOuList(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getdimensionlist_v8")
    Observable<BaseData<JsonObject>> getDimensionList(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_searchouoruserbycondition_dimension_v8")
    Observable<BaseData<JsonObject>> searchOuOrUserByDimension(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getallparentou_v7")
    Observable<BaseData<JsonObject>> getAllParentOu(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Observable<BaseData<JsonObject>> getAllUserList(@Field("params") String params);

    /**
     * The _v8 counterpart of changeSecondOu; the repository sends it only ouguid, while the _v7
     * call also sends userguid.
     */
    @FormUrlEncoded
    @POST("user_changesecondou_v8")
    Observable<BaseData<JsonObject>> changeSecondOuV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v7")
    Observable<BaseData<JsonObject>> listAddressGroups(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_edit_v7")
    Observable<BaseData<JsonObject>> editAddressGroup(@Field("params") String params);

    /**
     * Unlike the other endpoints, this one is multipart: the parts list carries the content-type
     * text part and the file part, so no "params" JSON is sent.
     */
    @Multipart
    @POST("personalphoto_edit2_v7")
    Observable<BaseData<JsonObject>> uploadPersonalPhoto(@Part List<MultipartBody.Part> params);

    /**
     * The repository passes its argument straight through here, so the caller supplies the
     * complete "params" string for the new group order.
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_order_v8")
    Observable<BaseData<JsonObject>> orderAddressGroups(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_dimension_v8")
    Observable<BaseData<JsonObject>> getUserDetailByDimension(@Field("params") String params);

    /**
     * Shares the getuserinfo_guid stem with getUserInfoByGuid but targets _v7.
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    Observable<BaseData<JsonObject>> getUserInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_updatedefaultsecondou_v8")
    Observable<BaseData<JsonObject>> updateDefaultSecondOu(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getoudetail_v7")
    Observable<BaseData<JsonObject>> getOuDetail(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getouanduserlist_dimension_v8")
    Observable<BaseData<JsonObject>> getOuAndUserListByDimension(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressbook_add_v7")
    Observable<BaseData<JsonObject>> addAddressBookEntry(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_seqid_v7")
    Observable<BaseData<JsonObject>> getUserDetailBySeqId(@Field("params") String params);

    @FormUrlEncoded
    @POST("staruser_add_v8")
    Observable<BaseData<JsonObject>> addStarUser(@Field("params") String params);

    /**
     * Sends the photo inline as a string field of the JSON, whereas uploadPersonalPhoto streams it
     * as a file part.
     */
    @FormUrlEncoded
    @POST("personalphoto_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalPhoto(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getsecondoulist_v8")
    Observable<BaseData<JsonObject>> getSecondOuListV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressbooklist_v7")
    Observable<BaseData<JsonObject>> listAddressBook(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_v7")
    Observable<BaseData<JsonObject>> getUserDetail(@Field("params") String params);

    /**
     * Takes only the new password, while editPassword on personalpasswod_edit_v7 also carries the
     * login id and old password.
     */
    @FormUrlEncoded
    @POST("personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> resetPassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressbook_delete_v7")
    Observable<BaseData<JsonObject>> deleteAddressBookEntry(@Field("params") String params);

    /**
     * The _v8 list takes a free-form type string, while the _v7 list is fed only "public" or an
     * empty type.
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v8")
    Observable<BaseData<JsonObject>> listAddressGroupsV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getoulistwithuser_v8")
    Observable<BaseData<JsonObject>> getOuListWithUserV8(@Field("params") String params);

    /**
     * The _v7 and _v8 org-list calls take the same ouguid field and differ only in path.
     */
    @FormUrlEncoded
    @POST("address_getoulistwithuser_v7")
    Observable<BaseData<JsonObject>> getOuListWithUser(@Field("params") String params);

    @FormUrlEncoded
    @POST("personalpasswod_edit_v7")
    Observable<BaseData<JsonObject>> editPassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("staruser_delete_v8")
    Observable<BaseData<JsonObject>> deleteStarUser(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_getdetail_v7")
    Observable<BaseData<JsonObject>> getPersonalDetail(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_editusergrouplist_v8")
    Observable<BaseData<JsonObject>> editUserGroupList(@Field("params") String params);
}
