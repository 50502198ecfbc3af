package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contact.group.mine.ContactMineGroupCommonFragment;
import app.net.ResponseCallback;
import app.router.Router;
import io.reactivex.subjects.PublishSubject;
import lib.mobile.ui.page.control.PageControl;

/**
 * My common contact groups: list, add, rename, delete (each change reloads the list) and save the order
 * the user dragged them into, through the contact provider.
 */
public class ContactMineGroupCommonPresenter {
    public PageControl control;
    public ContactMineGroupCommonFragment view;

    public ContactMineGroupCommonPresenter(PageControl control, ContactMineGroupCommonFragment view) {
        this.control = control;
        this.view = view;
    }

    public void start() {
        request(params("getMyGroupList"), result -> {
            JsonArray list = result.has("grouplist") ? result.getAsJsonArray("grouplist") : new JsonArray();
            List<Map<String, String>> groups = new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {}.getType());
            view.showGroups(groups);
        });
    }

    public void addGroup(String name) {
        Map<String, String> p = params("addMyGroup");
        p.put("groupname", name);
        request(p, result -> start());
    }

    public void updateGroup(String groupGuid, String name) {
        Map<String, String> p = params("editMyGroup");
        p.put("groupguid", groupGuid);
        p.put("groupname", name);
        request(p, result -> start());
    }

    public void deleteGroup(String groupGuid) {
        Map<String, String> p = params("deleteMyGroup");
        p.put("groupguid", groupGuid);
        request(p, result -> start());
    }

    /** Sends the groups' order; the subject gets (true, success text) or (false, the failure). */
    public void saveOrder(List<Map<String, String>> groups, PublishSubject<Pair<Boolean, String>> callback) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < groups.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("groupguid", groups.get(i).get("groupguid"));
            item.addProperty("ordernumber", String.valueOf(i + 1));
            list.add(item);
        }
        JsonObject order = new JsonObject();
        order.add("grouplist", list);
        Map<String, String> p = params("orderMyGroup");
        p.put("groups", order.toString());
        Router.getInstance().routePathWithParams(control.getContext(), "contact.provider.serverOperation", p, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                callback.onNext(new Pair<>(true, control.getContext().getString(R.string.contact_order_success)));
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callback.onNext(new Pair<>(false, msg));
            }
        });
    }

    private static Map<String, String> params(String method) {
        Map<String, String> p = new HashMap<>();
        p.put("method", method);
        p.put("type", "");
        return p;
    }

    private interface Done {
        void run(JsonObject result);
    }

    private void request(Map<String, String> p, Done done) {
        Router.getInstance().routePathWithParams(control.getContext(), "contact.provider.serverOperation", p, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (view != null) done.run(result);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (control != null) control.toast(msg);
            }
        });
    }
}
