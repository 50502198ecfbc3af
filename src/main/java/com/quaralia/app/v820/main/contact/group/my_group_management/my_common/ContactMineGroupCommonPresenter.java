package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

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
 * The user's own common contact groups ("my" groups, type ""): lists them, adds, renames and deletes one
 * (each change reloads the list from the server), and saves their order, through the contact provider's
 * getMyGroupList / addMyGroup / editMyGroup / deleteMyGroup / orderMyGroup.
 */
public class ContactMineGroupCommonPresenter {
    static final String PATH = "contact.provider.serverOperation";
    /** The "my" groups; the public ones are another type. */
    static final String TYPE = "";

    public PageControl control;
    public ContactMineGroupCommonFragment view;

    public ContactMineGroupCommonPresenter(PageControl control, ContactMineGroupCommonFragment view) {
        this.control = control;
        this.view = view;
    }

    public void start() {
        loadGroups();
    }

    public void loadGroups() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMyGroupList");
        params.put("type", TYPE);
        request(params, custom -> {
            JsonElement list = custom.get("grouplist");
            List<Map<String, String>> groups = list != null && list.isJsonArray()
                    ? new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {}.getType())
                    : new ArrayList<>();
            // A reply that comes after the page closed is dropped.
            if (view != null && view.isAdded()) {
                view.showGroups(groups);
            }
        });
    }

    public void addGroup(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMyGroup");
        params.put("groupname", name);
        params.put("type", TYPE);
        request(params, custom -> loadGroups());
    }

    public void updateGroup(String groupGuid, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editMyGroup");
        params.put("groupguid", groupGuid);
        params.put("groupname", name);
        request(params, custom -> loadGroups());
    }

    public void deleteGroup(String groupGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMyGroup");
        params.put("groupguid", groupGuid);
        request(params, custom -> loadGroups());
    }

    /** Sends the groups in their shown order; the subject gets (true, "") or (false, the server's message). */
    public void saveOrder(List<Map<String, String>> groups, PublishSubject<Pair<Boolean, String>> subject) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < groups.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("groupguid", groups.get(i).get("groupguid"));
            item.addProperty("ordernumber", String.valueOf(i + 1));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("grouplist", list);
        Map<String, String> params = new HashMap<>();
        params.put("method", "orderMyGroup");
        params.put("groups", body.toString());
        Router.getInstance().routePathWithParams(control == null ? null : control.getContext(), PATH, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                subject.onNext(new Pair<>(true, ""));
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                subject.onNext(new Pair<>(false, msg == null ? "" : msg));
            }
        });
    }

    interface Done {
        void onDone(JsonObject custom);
    }

    /** One provider call with the loading dialog up; a refusal is shown as a toast. */
    void request(Map<String, String> params, Done done) {
        if (control == null) {
            return;
        }
        control.showLoading();
        Router.getInstance().routePathWithParams(control.getContext(), PATH, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                if (control == null) {
                    return;
                }
                control.hideLoading();
                done.onDone(custom == null ? new JsonObject() : custom);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (control == null) {
                    return;
                }
                control.hideLoading();
                if (!TextUtils.isEmpty(msg)) {
                    control.toast(msg);
                }
            }
        });
    }
}
