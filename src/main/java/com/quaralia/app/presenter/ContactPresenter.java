/*
 * Keeps the path of units in parents, whose last entry is the unit shown. start seeds the path
 * from the page arguments. locate2OU and locate2ParentOU append to, cut or pop the path, and then
 * updateData loads its last entry. A reply is dropped when the last entry is no longer the map it
 * was requested for, so after quick taps through several units only the latest unit is shown. On
 * the recent-contacts page, the path is bypassed: the list is read from the router path
 * "contact.provider.localOperation", and the same path deletes an entry on long press.
 */
package com.quaralia.app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contact.organization.OrganizationRemoteDataSource;
import app.net.ResponseCallback;
import app.router.Router;
import app.service.ServiceLocator;
import app.view.ContactView;
import lib.mobile.ui.page.control.PageControl;

/**
 * The organisation browser. Page type (fragment argument "type"): 0 from the top units, 1 from the user's
 * own unit, 2 the recent contacts, 3 from the unit given by "ouguid"/"ouname". The rows of a unit are its
 * sub-units ("itemtype" 0) then its people ("itemtype" 1); both lists are refilled in place.
 */
public class ContactPresenter implements IContact.IPresenter {
    public PageControl control;
    public ContactView view;
    /**
     * Set once in start from the arguments; 2 switches updateData and locate2ParentOU to the
     * recent-contacts behaviour.
     */
    public int type;
    /** From the page's first unit to the current one; the first entry has ouguid "" for the top level. */
    public final List<Map<String, String>> parents = new ArrayList<>();
    /**
     * Cleared and refilled on each successful load, so the view always receives this same list
     * object.
     */
    public final List<Map<String, String>> ous = new ArrayList<>();
    public final List<Map<String, String>> recents = new ArrayList<>();
    public final OrganizationRemoteDataSource dataSource = new OrganizationRemoteDataSource();

    public ContactPresenter(PageControl control, ContactView view) {
        this.control = control;
        this.view = view;
    }

    @Override
    public void start() {
        // With no fragment or no arguments, the page is type 0 and starts at the top level.
        Bundle args = control.getFragment() == null ? null : control.getFragment().getArguments();
        type = args == null ? 0 : args.getInt("type", 0);
        String ouguid = args == null ? null : args.getString("ouguid");
        String ouname = args == null ? null : args.getString("ouname");
        // Type 1 replaces any unit passed in the arguments with the signed-in user's unit.
        if (type == 1) {
            org.json.JSONObject user = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo();
            ouguid = user.optString("ouguid");
            ouname = user.optString("ouname");
        }
        // A missing or empty guid falls back to the top level, stored as guid "" with the
        // top-level label as its name.
        if (TextUtils.isEmpty(ouguid)) {
            ouguid = "";
            ouname = control.getContext().getString(R.string.org_topou);
        }
        parents.add(entry(ouguid, ouname));
        // Setting "positiveGetData" to false skips the first load. The path is still seeded, so a
        // later updateData or refreshMyOu works.
        if (args == null || args.getBoolean("positiveGetData", true)) {
            updateData();
        }
    }

    private static Map<String, String> entry(String ouguid, String ouname) {
        Map<String, String> map = new HashMap<>();
        map.put("ouguid", ouguid);
        map.put("ouname", ouname);
        return map;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void updateData() {
        if (type == 2) {
            updateRecent();
            return;
        }
        // The request is tied to this exact map object, the entry at the end of the path.
        final Map<String, String> current = parents.get(parents.size() - 1);
        dataSource.setOuGuidAndDimensionGuid(current.get("ouguid"), "");
        dataSource.loadOrganizations(new ResponseCallback<OrganizationBean>() {
            @Override
            public void onResponse(OrganizationBean bean) {
                // The comparison is by identity, not by equals. With the path [top, A], tapping B
                // makes it [top, A, B]; A's late reply then sees B as the last entry and returns
                // without touching the rows.
                if (view == null || parents.isEmpty() || parents.get(parents.size() - 1) != current) return;
                ous.clear();
                Gson gson = new Gson();
                if (bean.getOulist() != null) {
                    for (OrganizationBean.OulistBean ou : bean.getOulist()) {
                        // Each bean is converted to a string map by a round trip through JSON, so
                        // the row's keys are the bean's serialised field names.
                        Map<String, String> row = gson.fromJson(gson.toJson(ou), new TypeToken<Map<String, String>>() {}.getType());
                        // Units are added first with itemtype "0", then people with itemtype "1",
                        // so units always come before people.
                        row.put("itemtype", "0");
                        ous.add(row);
                    }
                }
                if (bean.getUserlist() != null) {
                    for (OrganizationBean.UserlistBean user : bean.getUserlist()) {
                        Map<String, String> row = gson.fromJson(gson.toJson(user), new TypeToken<Map<String, String>>() {}.getType());
                        row.put("itemtype", "1");
                        ous.add(row);
                    }
                }
                // The same parents and ous list objects are handed over on every load.
                view.showOuAndUser(parents, ous);
                view.stopRefreshing();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // A failure shows the message and keeps the rows from the previous load.
                if (view == null) return;
                control.toast(msg);
                view.stopRefreshing();
            }
        }, 1);
    }

    @Override
    public boolean locate2ParentOU() {
        // The first entry is never popped: on the recent page, or with only one entry in the path,
        // this returns false and nothing is loaded.
        if (type == 2 || parents.size() <= 1) return false;
        parents.remove(parents.size() - 1);
        updateData();
        return true;
    }

    @Override
    public void locate2OU(Map<String, String> ou) {
        String guid = ou.get("ouguid");
        // A map without "ouguid" is ignored.
        if (guid == null) return;
        // Searches the whole path and keeps the last match. With the path [top, A, B, C], opening
        // A cuts it to [top, A], while a unit not on the path is appended. Opening the current
        // unit again only reloads it.
        int at = -1;
        for (int i = 0; i < parents.size(); i++) {
            if (guid.equals(parents.get(i).get("ouguid"))) at = i;
        }
        if (at >= 0) {
            while (parents.size() > at + 1) parents.remove(parents.size() - 1);
        } else {
            parents.add(entry(guid, ou.get("ouname")));
        }
        updateData();
    }

    @Override
    public void refreshMyOu() {
        updateData();
    }

    @Override
    public void updateRecent() {
        // Does nothing unless this is the recent-contacts page.
        if (type != 2) return;
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        Router.getInstance().routePathWithParams(control.getContext(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (view == null) return;
                // Every row is marked itemtype "1", the same marker the unit list uses for people.
                JsonArray list = result.getAsJsonArray("infolist");
                recents.clear();
                List<Map<String, String>> rows = new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> row : rows) {
                    row.put("itemtype", "1");
                    recents.add(row);
                }
                view.showRecentContacts(recents);
                view.stopRefreshing();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // A failure keeps the previous recent list and only ends the refresh.
                if (view != null) view.stopRefreshing();
            }
        });
    }

    @Override
    public void longClickRecentContact(int position) {
        // A position out of range is ignored.
        if (position < 0 || position >= recents.size()) return;
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContact");
        params.put("userguid", recents.get(position).get("userguid"));
        Router.getInstance().routePathWithParams(control.getContext(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Reloads the recent list after a successful deletion; a failure is ignored.
                updateRecent();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing these references makes any pending callback return before touching the page.
        view = null;
        control = null;
    }
}
