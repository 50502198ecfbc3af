/*
 * Loads the signed-in user's chat groups and discussion rooms from the IM plugin through the
 * router and keeps them in fixed lists. The constructor builds the two titles and puts the group
 * and room lists, and their public-only counterparts, into the two nested lists once. loadGroups
 * then clears and refills the inner lists in place, so the nested lists and anything holding them
 * see the new rows without being rebuilt. Every getter hands out these live lists.
 */
package app.core.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.main.contract.ChatGroupModel;
import app.net.ResponseCallback;
import app.router.Router;
import app.ui.util.UserSessionManager;

/**
 * Chat groups from the user's IM plugin (its router name from {@link UserSessionManager#getPluginName()}):
 * action "serverOperation" (fetch from the IM server) or "localOperation" (the IM's local copy), method
 * "getAllGroups", answered with "grouplist" (groupid, groupname, ispublic, ...) and "roomlist" (roomid,
 * roomname, ...). The lists are kept and refilled in place, so adapters built on them stay valid.
 */
public class ChatGroupModelImpl implements ChatGroupModel {
    public final Context context;
    /**
     * Index 0 is the group title and index 1 the room title, matching the order of memberList and
     * publicGroupMemberList.
     */
    public final List<Map<String, String>> titleList = new ArrayList<>();
    public final List<Map<String, String>> groupList = new ArrayList<>();
    public final List<Map<String, String>> roomList = new ArrayList<>();
    public final List<List<Map<String, String>>> memberList = new ArrayList<>();
    public final List<Map<String, String>> publicGroupList = new ArrayList<>();
    public final List<Map<String, String>> publicRoomList = new ArrayList<>();
    public final List<List<Map<String, String>>> publicGroupMemberList = new ArrayList<>();

    public ChatGroupModelImpl(Context context) {
        this.context = context;
        titleList.add(title(context.getString(R.string.chat_group_title_group)));
        titleList.add(title(context.getString(R.string.chat_group_title_room)));
        // The list objects themselves are added, so each refill by fill shows up through the
        // nested lists.
        memberList.add(groupList);
        memberList.add(roomList);
        publicGroupMemberList.add(publicGroupList);
        publicGroupMemberList.add(publicRoomList);
    }

    static Map<String, String> title(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("title", text);
        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadGroups(boolean fromServer, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAllGroups");
        // The plugin name is read on each call, so a change of user or plugin takes effect on the
        // next load.
        Router.getInstance().routeAction(context, getChatAppId(), "provider", fromServer ? "serverOperation" : "localOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        // Both lists are refilled before the callback runs, so the caller reads
                        // the new rows.
                        fill(groupList, publicGroupList, result, "grouplist");
                        fill(roomList, publicRoomList, result, "roomlist");
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }
                });
    }

    static void fill(List<Map<String, String>> all, List<Map<String, String>> open, JsonObject result, String name) {
        JsonElement rows = result == null ? null : result.get(name);
        // Both lists are emptied before parsing, so a reply without the array leaves them empty
        // rather than stale.
        all.clear();
        open.clear();
        if (rows != null && rows.isJsonArray()) {
            List<Map<String, String>> list = new Gson().fromJson(rows, new TypeToken<List<Map<String, String>>>() {}.getType());
            all.addAll(list);
            for (Map<String, String> map : list) {
                // Example: grouplist [{groupid a, ispublic "1"}, {groupid b, ispublic "0"}] puts a
                // and b in all and only a in open; a missing ispublic counts as not public.
                if (TextUtils.equals("1", map.get("ispublic"))) {
                    open.add(map);
                }
            }
        }
    }

    @Override
    public List<Map<String, String>> getTitleList() {
        return titleList;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return memberList;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return publicGroupMemberList;
    }

    @Override
    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    @Override
    public List<Map<String, String>> getRoomList() {
        return roomList;
    }

    @Override
    public String getChatAppId() {
        return UserSessionManager.getInstance().getPluginName();
    }
}
