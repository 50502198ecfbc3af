/*
 * Forwards address-book jobs to the server: invoke picks the call for the method param, runs it
 * and maps the reply onto the callback. Most methods map one-to-one in request to an
 * AddressRepository observable. synOrganization instead pulls the organisation through OrgSync on
 * an io thread, saves it with ContactDb, and reports the counts and the sync time. Once params
 * pass the check, each path ends in onResponse, onFailure or dataError; a null callback is
 * skipped.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.rxjava.bean.BaseData;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Map;

import app.address.contact.AddressRepository;
import app.address.org.OrgSync;
import app.base.DateUtils;
import app.core.plugin.BaseAction;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * "contact.provider.serverOperation": one address-book request per method, answered with the reply's custom
 * part (a failed reply gives onFailure with the server's code and text).
 */
public class ServerOperationAction extends BaseAction {
    /**
     * A full sync fetches users 200 per page, and a page shorter than this ends the loop.
     */
    static final int SYNC_PAGE_SIZE = 200;

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) return;
        String method = String.valueOf(params.get("method"));
        // synOrganization is handled before request because it is not a single repository call and
        // builds its own result.
        if ("synOrganization".equals(method)) {
            synOrganization(context, "1".equals(params.get("issynall")), callback);
            return;
        }
        Observable<BaseData<JsonObject>> request = request(method, params);
        if (request == null) {
            dataError(callback);
            return;
        }
        request.compose(SchedulerProvider.applySchedulers()).subscribe(data -> {
            if (callback == null) return;
            if (data != null && data.isSuccess()) {
                // A successful reply with no custom part still answers with an empty object, so
                // callers need not check for null.
                callback.onResponse(data.custom == null ? new JsonObject() : data.custom);
            } else {
                // Without a status, the failure reports code -1 and empty text; the custom part,
                // if there is one, is passed along.
                callback.onFailure(data == null || data.status == null ? -1 : data.status.code,
                        data == null || data.status == null ? "" : data.status.text, data == null ? null : data.custom);
            }
        }, e -> {
            // Errors in the request itself report code -1 with the exception message, which is
            // "null" when the exception has none.
            if (callback != null) callback.onFailure(-1, String.valueOf(e.getMessage()), null);
        });
    }

    static Observable<BaseData<JsonObject>> request(String method, Map<String, String> p) {
        switch (method) {
            case "getDimensionList":
                return AddressRepository.getDimensionList();
            case "getOuAndUserListDimension":
                return AddressRepository.getOuAndUserListByDimension(p.get("dimensionguid"), p.get("parentouguid"), p.get("photourl_optimize"));
            case "getUserDetailDimension":
                return AddressRepository.getUserDetailByDimension(p.get("dimensionguid"), p.get("userguid"), p.get("sequenceid"), p.get("photourl_optimize"));
            case "getAllParentOu":
                return AddressRepository.getAllParentOu(p.get("ouguid"));
            case "searchOuAndUser":
                return AddressRepository.searchOuOrUserByDimension(p.get("keyword"), p.get("currentpageindex"), p.get("pagesize"), p.get("photourl_optimize"));
            case "getPersonalDetailInfo":
                return AddressRepository.getPersonalDetail();
            case "getuserinfo":
            case "getUserInfo":
                // Both spellings share one branch: with photourl_optimize empty it fetches the
                // signed-in user's info; otherwise it passes that value to getUserInfoByGuid.
                return TextUtils.isEmpty(p.get("photourl_optimize")) ? AddressRepository.getUserInfo() : AddressRepository.getUserInfoByGuid(p.get("photourl_optimize"));
            case "getuserinfo_v8":
                return AddressRepository.getUserInfoByGuid(p.get("photourl_optimize"));
            case "resetpassword_v8":
                return AddressRepository.resetPassword(p.get("newpwd"));
            case "updatePersonalPhoto":
                // String.valueOf turns a missing picpath into the path "null", so File never
                // receives a null argument.
                return AddressRepository.uploadPersonalPhoto(p.get("piccontenttype"), new File(String.valueOf(p.get("picpath"))));
            case "getMyGroupList":
                return AddressRepository.listAddressGroupsV8(p.get("type"));
            case "addMyGroup":
                return AddressRepository.addAddressGroup(p.get("groupname"), p.get("type"));
            case "editMyGroup":
                return AddressRepository.editAddressGroup(p.get("groupname"), p.get("groupguid"));
            case "deleteMyGroup":
                return AddressRepository.deleteAddressGroup(p.get("groupguid"));
            case "orderMyGroup":
                return AddressRepository.orderAddressGroups(p.get("groups"));
            // Unknown methods give null, which invoke turns into dataError.
            default:
                return null;
        }
    }

    /**
     * Copies the organisation into the local store: everything (issynall) or what changed since the last sync,
     * then records the sync time under "key_lastSynTime" (what the incoming-call settings page shows).
     */
    static void synOrganization(Context context, boolean all, ResponseCallback<JsonObject> callback) {
        MMKV mmkv = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config");
        Observable.fromCallable(() -> {
            // No recorded time means no earlier sync, so the first sync is always full.
            String lastTime = mmkv.decodeString("key_lastSynTime");
            boolean full = all || TextUtils.isEmpty(lastTime);
            // The time is taken before any fetch, so the next incremental sync starts from when
            // this one began rather than from when it ended.
            String now = DateUtils.formatDate(new java.util.Date(), DateUtils.pattern);
            ContactDb db = ContactDb.get(context);
            JsonObject result = new JsonObject();
            if (full) {
                JsonArray ous = list(OrgSync.getAllOuList(), "oulist");
                JsonArray users = new JsonArray();
                // Fetches pages until one comes back short. Example: 450 users take three calls
                // (200, 200, 50); exactly 400 need a third call that returns 0.
                for (int page = 1; ; page++) {
                    JsonArray got = list(OrgSync.getAllUserList(page, SYNC_PAGE_SIZE), "userlist");
                    users.addAll(got);
                    if (got.size() < SYNC_PAGE_SIZE) break;
                }
                // A full sync empties each table first, so units and users no longer on the server
                // disappear locally.
                db.store("ou", ous, true);
                db.store("user", users, true);
                result.addProperty("oucount", ous.size());
                result.addProperty("usercount", users.size());
            } else {
                JsonArray ous = list(OrgSync.getSameOu(lastTime), "oulist");
                JsonArray users = list(OrgSync.getSameUser(lastTime), "userlist");
                // Incremental rows are merged by key, and store removes rows flagged isdelete 1.
                db.store("ou", ous, false);
                db.store("user", users, false);
                result.addProperty("oucount", ous.size());
                result.addProperty("usercount", users.size());
            }
            // Reached only when every fetch and store has succeeded. Any exception skips it, so a
            // failed sync keeps the last time and the next run starts again from there.
            mmkv.encode("key_lastSynTime", now);
            result.addProperty("lastsyntime", now);
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (callback != null) callback.onResponse(result);
        }, e -> {
            if (callback != null) callback.onFailure(-1, String.valueOf(e.getMessage()), null);
        });
    }

    /** Runs the call and returns the named list of its custom part; a refused or failed reply throws. */
    static JsonArray list(Call<ResponseBody> call, String name) throws Exception {
        // A null call is treated as having no address-book server and fails the sync.
        if (call == null) throw new IllegalStateException("no address-book server");
        retrofit2.Response<ResponseBody> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) throw new IllegalStateException("HTTP " + response.code());
        JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
        JsonObject status = reply.getAsJsonObject("status");
        // A reply without a status gets code -1 and so fails; codes 1 and 200 both count as
        // success.
        int code = status == null ? -1 : status.get("code").getAsInt();
        if (code != 1 && code != 200) throw new IllegalStateException(status == null ? "" : ContactDb.text(status, "text"));
        JsonElement custom = reply.get("custom");
        JsonElement rows = custom != null && custom.isJsonObject() ? custom.getAsJsonObject().get(name) : null;
        // A missing or non-array list gives an empty array, which also ends the paging loop in
        // synOrganization.
        return rows != null && rows.isJsonArray() ? rows.getAsJsonArray() : new JsonArray();
    }
}
