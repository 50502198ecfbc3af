/*
 * Loads, opens and deletes the contacts tab's recent contacts, and opens the chat with the user's
 * computer, all through routed calls to other modules. Recent contacts come back from the local
 * contact provider path as an "infolist" JSON array. They are parsed into string maps and copied
 * into recents, which the click handlers index by list position. A delete is followed by a fresh
 * load, so only requestRecentContact changes the list. onDestroy drops the view and control, after
 * which entry points and pending callbacks return without effect.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contact.MainContactFragment;
import app.net.ResponseCallback;
import app.router.Router;
import app.service.ServiceLocator;
import app.ui.util.UserSessionManager;
import lib.mobile.ui.page.control.PageControl;

/**
 * The contacts tab: its recent contacts (from the contact provider's local store, newest first), opening
 * or removing one, and the chat with the user's own computer through the IM plugin.
 */
public class MainContactPresenter {
    /**
     * Router path of the contact provider's local operations; both the load and the delete go
     * through it, told apart by the "method" parameter.
     */
    static final String LOCAL = "contact.provider.localOperation";

    public PageControl control;
    public MainContactFragment view;
    /** The list the tab's adapter is built on; refilled in place. */
    public final List<Map<String, String>> recents = new ArrayList<>();

    public MainContactPresenter(PageControl control, MainContactFragment view) {
        this.control = control;
        this.view = view;
    }

    public void start() {
        requestRecentContact();
    }

    public void requestRecentContact() {
        if (control == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        Router.getInstance().routePathWithParams(control.getContext(), LOCAL, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (view == null) {
                    return;
                }
                JsonElement list = result == null ? null : result.get("infolist");
                // Cleared before parsing, so a response without an infolist array, or with a
                // non-array one, shows an empty list rather than the previous contacts.
                recents.clear();
                if (list != null && list.isJsonArray()) {
                    // Gson turns each array element into a string map, keeping the array's order.
                    List<Map<String, String>> rows = new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {}.getType());
                    recents.addAll(rows);
                }
                view.showRecentUsers(recents);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    public void clickRecentContact(int position) {
        // Ignores positions from a stale adapter; for example, position 3 is dropped when recents
        // holds 3 rows.
        if (control == null || position < 0 || position >= recents.size()) {
            return;
        }
        Map<String, String> user = recents.get(position);
        // The detail page gets both the row's user guid and its sequence id; either is null if the
        // row lacks that key.
        ContactDetailActivity.go(control.getContext(), user.get("userguid"), user.get("sequenceid"));
    }

    /** Removes the person from the recent contacts, then reloads them. */
    public void longClickRecentContact(int position) {
        if (control == null || position < 0 || position >= recents.size()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContact");
        // The guid is read before the asynchronous call, so a refill of recents while the call
        // runs does not change which contact is removed.
        params.put("userguid", recents.get(position).get("userguid"));
        Router.getInstance().routePathWithParams(control.getContext(), LOCAL, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Reloading, rather than removing the row locally, keeps recents equal to the
                // provider's store.
                requestRecentContact();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /** Opens the IM chat with the user's own computer (the user's own sequence id). */
    public void goChatMyDevice() {
        if (control == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        // The signed-in user's own sequence id from the common info provider; optString gives an
        // empty string if the key is absent.
        params.put("sequenceid", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"));
        params.put("name", control.getContext().getString(R.string.org_mypc));
        params.put("usertype", "1");
        Router.getInstance().routeAction(control.getContext(), UserSessionManager.getInstance().getPluginName(), "provider", "openNewPage", params,
                new ResponseCallback<JsonObject>() {
                    // Success needs no handling here; only failures that carry a message are
                    // toasted.
                    @Override
                    public void onResponse(JsonObject result) {
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        if (control != null && !TextUtils.isEmpty(msg)) {
                            control.toast(msg);
                        }
                    }
                });
    }

    public void onDestroy() {
        // With both references cleared, later router callbacks see null and do not touch a
        // destroyed fragment.
        view = null;
        control = null;
    }
}
