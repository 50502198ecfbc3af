/*
 * Builds every contact-directory request and hands back the Observable for it. Each method fills a
 * Gson JsonObject with request fields, creates an AddressApi proxy through
 * RestClient.createService using getBaseUrl(), and calls the matching endpoint with the JSON's
 * string form as "params". No state is kept: every call reads the base URL again and creates a
 * fresh service. When the service cannot be created the method returns null instead of an
 * Observable, so every caller must null-check before subscribing.
 */
package app.address.contact;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.core.base.net.RestClient;
import app.base.ConfigStore;
import app.base.common.NumberChecker;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 通讯录数据源
 */

public class AddressRepository {
    /**
     * The request carries no fields, so params is the literal string {}; this hits the _v8 list,
     * while getSecondOuList hits _v7.
     */
    public static Observable<BaseData<JsonObject>> getSecondOuListV8() {
        JsonObject params = new JsonObject();
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getSecondOuListV8(params.toString());
    }

    /**
     * Returns null when userguid is null as well as when the service is missing, so a null result
     * does not by itself mean a service failure.
     */
    public static Observable<BaseData<JsonObject>> getUserDetail(String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (userguid != null && addressApi != null) {
            return addressApi.getUserDetail(params.toString());
        }
        return null;
    }

    /**
     * An identifier is chosen: a non-empty userguid is sent alone, otherwise userguid is sent as
     * "" together with sequenceid. Example: userguid null, sequenceid "42" gives
     * {"dimensionguid":…,"userguid":"","sequenceid":"42"}.
     */
    public static Observable<BaseData<JsonObject>> getUserDetailByDimension(String dimensionguid, String userguid, String sequenceid,
                                                                     String photoUrl) {
        JsonObject params = new JsonObject();
        params.addProperty("dimensionguid", dimensionguid);
        if (!TextUtils.isEmpty(userguid)) {
            params.addProperty("userguid", userguid);
        } else {
            params.addProperty("userguid", "");
            params.addProperty("sequenceid", sequenceid);
        }
        // photourl_optimize is omitted entirely for a null or empty photoUrl rather than sent as
        // "".
        if (!TextUtils.isEmpty(photoUrl)) {
            params.addProperty("photourl_optimize", photoUrl);
        }
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getUserDetailByDimension(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserDetailBySeqId(String sequenceId) {
        JsonObject params = new JsonObject();
        params.addProperty("sequenceid", sequenceId);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getUserDetailBySeqId(params.toString());

    }

    /**
     * Sends {} to the _v7 user-info endpoint; no user identifier is part of the request.
     */
    public static Observable<BaseData<JsonObject>> getUserInfo() {
        JsonObject params = new JsonObject();
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getUserInfo(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserInfoList(String userGuid, String sequenceId) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        // Nulls become "" so both keys are always present; with both arguments null the body is
        // {"userguid":"","sequenceid":""}.
        params.addProperty("userguid", userGuid == null ? "" : userGuid);
        params.addProperty("sequenceid", sequenceId == null ? "" : sequenceId);
        return addressApi.getUserInfoList(params.toString());
    }

    /**
     * The only possible field is photourl_optimize, added when non-empty, so with an empty
     * photoUrl the request is {} and no guid is sent.
     */
    public static Observable<BaseData<JsonObject>> getUserInfoByGuid(String photoUrl) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        if (!TextUtils.isEmpty(photoUrl)) {
            params.addProperty("photourl_optimize", photoUrl);
        }
        return addressApi.getUserInfoByGuid(params.toString());
    }

    public static Observable<BaseData<JsonObject>> orderAddressGroups(String groups) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        // groups is forwarded unchanged as the "params" value, with no JSON wrapping here.
        return addressApi.orderAddressGroups(groups);
    }

    public static Observable<BaseData<JsonObject>> resetPassword(String newPwd) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("newpwd", newPwd);
        return addressApi.resetPassword(params.toString());
    }

    /**
     * Page values stay strings in the JSON.
     */
    public static Observable<BaseData<JsonObject>> searchOuOrUserByDimension(String keyword, String currentPage, String pageSize,
                                                                      String photoUrl) {
        JsonObject params = new JsonObject();
        params.addProperty("keyword", keyword);
        // Each paging field is added only when it is non-empty and NumberChecker.isNumber accepts
        // it; for example currentPage "2" gives "currentpageindex":"2", while "abc" or "" leaves
        // the key out. keyword is always sent, even when null.
        if (!TextUtils.isEmpty(currentPage) && NumberChecker.isNumber(currentPage)) {
            params.addProperty("currentpageindex", currentPage);
        }
        if (!TextUtils.isEmpty(pageSize) && NumberChecker.isNumber(pageSize)) {
            params.addProperty("pagesize", pageSize);
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            params.addProperty("photourl_optimize", photoUrl);
        }
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.searchOuOrUserByDimension(params.toString());
    }

    public static Observable<BaseData<JsonObject>> searchUserByCondition(String keyword, int pageindex, int pagesize) {
        JsonObject params = new JsonObject();
        params.addProperty("keyword", keyword);
        // Here paging is passed as ints, so the JSON carries numbers, e.g.
        // {"keyword":"a","currentpageindex":1,"pagesize":20}, unlike the string paging of
        // searchOuOrUserByDimension.
        params.addProperty("currentpageindex", pageindex);
        params.addProperty("pagesize", pagesize);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.searchUserByCondition(params.toString());
    }

    /**
     * addStarUser and deleteStarUser send the identical body {"objectguid":…}; only the endpoint
     * decides whether the user is added or removed.
     */
    public static Observable<BaseData<JsonObject>> addStarUser(String objectGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("objectguid", objectGuid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.addStarUser(params.toString());
    }

    public static Observable<BaseData<JsonObject>> deleteStarUser(String objectGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("objectguid", objectGuid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.deleteStarUser(params.toString());
    }

    public static Observable<BaseData<JsonObject>> listStarUsers(String currentPage, String pageSize, String photoUrl) {
        JsonObject params = new JsonObject();
        // Unlike searchOuOrUserByDimension, these paging strings are added without any emptiness
        // or number check.
        params.addProperty("currentpageindex", currentPage);
        params.addProperty("pagesize", pageSize);
        if (!TextUtils.isEmpty(photoUrl)) {
            params.addProperty("photourl_optimize", photoUrl);
        }
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.listStarUsers(params.toString());
    }

    public static Observable<BaseData<JsonObject>> updateDefaultSecondOu(String defaultouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("defaultouguid", defaultouguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.updateDefaultSecondOu(params.toString());
    }

    /**
     * A null type becomes "", and ordernumber is always 0, so the caller cannot set a position on
     * creation.
     */
    public static Observable<BaseData<JsonObject>> addAddressGroup(String name, String type) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type == null ? "" : type);
        params.addProperty("groupname", name);
        params.addProperty("ordernumber", 0);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.addAddressGroup(params.toString());
    }

    public static Observable<BaseData<JsonObject>> addAddressBookEntry(String groupguid, String objectguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", objectguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.addAddressBookEntry(params.toString());
    }

    public static Observable<BaseData<JsonObject>> editUserGroupList(String selectactivegroupguid, String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("selectactivegroupguid", selectactivegroupguid);
        params.addProperty("userguid", userguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.editUserGroupList(params.toString());
    }

    /**
     * The _v7 change sends both ouguid and userguid.
     */
    public static Observable<BaseData<JsonObject>> changeSecondOu(String ouguid, String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        params.addProperty("userguid", userguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.changeSecondOu(params.toString());
    }

    /**
     * The _v8 change sends only ouguid.
     */
    public static Observable<BaseData<JsonObject>> changeSecondOuV8(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.changeSecondOuV8(params.toString());
    }

    public static Observable<BaseData<JsonObject>> deleteAddressGroup(String groupguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.deleteAddressGroup(params.toString());
    }

    /**
     * Uses the same groupguid/objectguid pair as addAddressBookEntry, so one pair identifies a
     * membership for both add and delete.
     */
    public static Observable<BaseData<JsonObject>> deleteAddressBookEntry(String groupguid, String objectguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", objectguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.deleteAddressBookEntry(params.toString());
    }

    public static Observable<BaseData<JsonObject>> editAddressGroup(String groupName, String groupGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupname", groupName);
        params.addProperty("groupguid", groupGuid);
        // Editing also resets ordernumber to 0; ordering is changed separately through
        // orderAddressGroups.
        params.addProperty("ordernumber", 0);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.editAddressGroup(params.toString());
    }

    /**
     * The first argument becomes the JSON key, so one call updates one caller-named field:
     * editPersonalInfo("k", "v") sends {"k":"v"}.
     */
    public static Observable<BaseData<JsonObject>> editPersonalInfo(String json, String jsonvalue) {
        JsonObject params = new JsonObject();
        params.addProperty(json, jsonvalue);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.editPersonalInfo(params.toString());
    }

    /**
     * The picture travels as a string inside the JSON, so content must already be in the text form
     * the server expects.
     */
    public static Observable<BaseData<JsonObject>> editPersonalPhoto(String contenttype, String content) {
        JsonObject params = new JsonObject();
        params.addProperty("piccontenttype", contenttype);
        params.addProperty("piccontent", content);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.editPersonalPhoto(params.toString());
    }

    /**
     * The service is created before any part is built, so when it is missing the file is never
     * read into a request body.
     */
    public static Observable<BaseData<JsonObject>> uploadPersonalPhoto(String contenttype, File content) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // contenttype is used twice, as the file part's media type and as the text value of the
        // piccontenttype part.
        RequestBody requestFile = RequestBody.create(MediaType.parse(contenttype), content);
        MultipartBody.Part type = MultipartBody.Part.createFormData("piccontenttype", contenttype);
        MultipartBody.Part fileBody =
                MultipartBody.Part.createFormData("file", content.getName(), requestFile);
        parts.add(type);
        parts.add(fileBody);
        return addressApi.uploadPersonalPhoto(parts);
    }

    public static Observable<BaseData<JsonObject>> editPassword(String oldpwd, String newpwd) {
        JsonObject params = new JsonObject();
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        // loginid is not a parameter; it is read from the current user info of the
        // ICommonInfoProvider found through ServiceLocator.
        params.addProperty("loginid", iCommonInfoProvider.getUserInfo().optString("loginid"));
        params.addProperty("oldpwd", oldpwd);
        params.addProperty("newpwd", newpwd);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.editPassword(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getAllUserList(String parentOuGuid, int pageIndex, int pageSize) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", parentOuGuid);
        // keyword is always "", so this call only pages through users under parentOuGuid;
        // OrgSync.getAllUserList posts to the same path with parentouguid also fixed at "".
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        return addressApi.getAllUserList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getAllParentOu(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        // A null ouguid yields null without any request, as does a missing service.
        if (ouguid != null && addressApi != null) {
            return addressApi.getAllParentOu(params.toString());
        }
        return null;
    }

    public static String getBaseUrl() {
        ConfigStore configStore = ConfigStore.INSTANCE;
        String url = configStore.getString("business-rest-url");
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    public static Observable<BaseData<JsonObject>> getDefaultSecondOuList() {
        JsonObject params = new JsonObject();
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getDefaultSecondOuList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getDimensionList() {
        JsonObject params = new JsonObject();
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getDimensionList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> listAddressGroups(boolean isPublic) {
        JsonObject params = new JsonObject();
        // The boolean maps to the type string: true gives "public", false gives "".
        params.addProperty("type", isPublic ? "public" : "");
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.listAddressGroups(params.toString());
    }

    public static Observable<BaseData<JsonObject>> listAddressGroupsV8(String type) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type == null ? "" : type);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.listAddressGroupsV8(params.toString());
    }

    /**
     * Null groupguid and keyword become "", and isPublic maps as in listAddressGroups; for example
     * (true, null, null, 1, 20) gives
     * {"type":"public","groupguid":"","keyword":"","currentpageindex":1,"pagesize":20}.
     */
    public static Observable<BaseData<JsonObject>> listAddressBook(boolean isPublic, String groupguid, String keyword, int pageIndex, int
            pageSize) {
        JsonObject params = new JsonObject();
        params.addProperty("type", isPublic ? "public" : "");
        params.addProperty("groupguid", groupguid == null ? "" : groupguid);
        params.addProperty("keyword", keyword == null ? "" : keyword);
        params.addProperty("currentpageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.listAddressBook(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getOuListWithUser(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        // Both the _v7 and _v8 variants return null for a null ouguid before any request is made.
        if (ouguid != null && addressApi != null) {
            return addressApi.getOuListWithUser(params.toString());
        }
        return null;

    }

    public static Observable<BaseData<JsonObject>> getOuListWithUserV8(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (ouguid != null && addressApi != null) {
            return addressApi.getOuListWithUserV8(params.toString());
        }
        return null;
    }


    public static Observable<BaseData<JsonObject>> getOuAndUserListByDimension(String dimensionguid, String parentouguid, String photoUrl) {
        JsonObject params = new JsonObject();
        params.addProperty("dimensionguid", dimensionguid);
        // parentouguid is sent as given, without the null-to-"" conversion used elsewhere.
        params.addProperty("parentouguid", parentouguid);
        if (!TextUtils.isEmpty(photoUrl)) {
            params.addProperty("photourl_optimize", photoUrl);
        }
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getOuAndUserListByDimension(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getOuDetail(String ouguid) {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        // ouguid is not checked here, unlike getAllParentOu and getOuListWithUser.
        params.addProperty("ouguid", ouguid);
        return addressApi.getOuDetail(params.toString());
    }

    /**
     * Sends {} to personal_getdetail_v7; the request names no user.
     */
    public static Observable<BaseData<JsonObject>> getPersonalDetail() {
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        return addressApi.getPersonalDetail(params.toString());
    }

    /**
     * Sends {} to the _v7 second-ou list; getSecondOuListV8 is the _v8 equivalent.
     */
    public static Observable<BaseData<JsonObject>> getSecondOuList() {
        JsonObject params = new JsonObject();
        AddressApi addressApi = RestClient.createService(getBaseUrl(), AddressApi.class);
        if (addressApi == null) {
            return null;
        }
        return addressApi.getSecondOuList(params.toString());
    }
}
