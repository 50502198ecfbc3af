/*
 * Answers local jobs chosen by the method param, all through ContactDb: browsing a unit's child
 * units and users, paged keyword search over users, and adding, listing and deleting recent
 * contacts. A job that finishes sends one onResponse with the result object, which stays empty for
 * the writes. An unknown method, or a missing userguid on add, gives dataError instead.
 */
package com.quaralia.contact.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

import app.base.util.NumberUtils;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;

/**
 * "contact.provider.localOperation": the jobs answered from the local store (the synced organisation and the
 * recent contacts).
 */
public class LocalOperationAction extends BaseAction {
    /**
     * How many recent contacts getRecentContacts returns, newest first; older rows stay in the
     * table but are not returned.
     */
    static final int RECENT_MAX = 20;

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback) || !checkNotNull(context, callback)) return;
        ContactDb db = ContactDb.get(context);
        JsonObject result = new JsonObject();
        // String.valueOf turns a missing method into "null", which falls to the default branch
        // instead of making the switch throw.
        switch (String.valueOf(params.get("method"))) {
            case "getOuAndUserListDimension": {
                // A missing parent becomes empty, which matches units stored with no parent,
                // because store saves an absent parentouguid as an empty string.
                String parent = params.get("parentouguid") == null ? "" : params.get("parentouguid");
                // The cast sorts ordernumber as a number, so 10 comes after 9 rather than after 1;
                // ties are ordered by name.
                result.add("oulists", db.query("ou", "parentouguid = ?", new String[]{parent}, "CAST(ordernumber AS INTEGER), ouname", null));
                result.add("userlist", db.query("user", "ouguid = ?", new String[]{parent}, "CAST(ordernumber AS INTEGER), displayname", null));
                break;
            }
            case "searchContactsWithKeyword": {
                String keyword = params.get("keyword") == null ? "" : params.get("keyword");
                // Page size and index fall back to 20 and 1 and are kept at least 1. Example:
                // pagesize 20 and currentpageindex 3 give the limit "40,20", which skips 40 rows
                // and returns the next 20.
                int size = Math.max(1, NumberUtils.toInt(params.get("pagesize"), 20));
                int page = Math.max(1, NumberUtils.toInt(params.get("currentpageindex"), 1));
                String like = "%" + keyword + "%";
                result.add("infolist", db.query("user",
                        "displayname LIKE ? OR mobile LIKE ? OR telephoneoffice LIKE ? OR loginid LIKE ?",
                        new String[]{like, like, like, like}, "displayname", ((page - 1) * size) + "," + size));
                break;
            }
            case "addRecentContact": {
                String userguid = params.get("userguid");
                if (TextUtils.isEmpty(userguid)) {
                    dataError(callback);
                    return;
                }
                ContentValues values = new ContentValues();
                for (String column : ContactDb.RECENT_COLUMNS) {
                    values.put(column, params.get(column) == null ? "" : params.get(column));
                }
                // The current time overrides any passed time. Since userguid is the key, recording
                // the same person again replaces the row and moves it to the top.
                values.put("time", String.valueOf(System.currentTimeMillis()));
                db.addRecent(values);
                break;
            }
            case "getRecentContacts":
                result.add("infolist", db.query("recent", null, null, "CAST(time AS INTEGER) DESC", String.valueOf(RECENT_MAX)));
                break;
            case "deleteRecentContact":
                db.deleteRecent(String.valueOf(params.get("userguid")));
                break;
            default:
                dataError(callback);
                return;
        }
        if (callback != null) callback.onResponse(result);
    }
}
