/*
 * Presenter for a two-level list of chat groups and rooms kept in the model. start and updateData
 * call model.loadGroups with this presenter as the ResponseCallback, and onResponse redraws from
 * the model's title and member lists. The onUpdate, onDelete and onCreateSuccess events edit the
 * model's group and room lists in place, then redraw; clickItem turns a list position into route
 * parameters and asks the chat app to open a page. view and control are cleared in onDestroy, and
 * most callbacks check them before use.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import android.text.TextUtils;

import com.quaralia.app.impl.IChatGroup;
import com.google.gson.JsonObject;

import app.core.main.contract.ChatGroupModel;
import app.core.main.contract.ChatGroupView;
import app.core.main.model.ChatGroupModelImpl;
import app.ui.util.UserSessionManager;
import app.net.ResponseCallback;
import app.router.Router;
import lib.mobile.ui.page.control.PageControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing ResponseCallback lets the presenter pass itself straight to loadGroups, so load
 * results arrive in onResponse and onFailure below.
 */
public class ChatGroupPresenter implements IChatGroup.IPresenter, ResponseCallback {


    public ChatGroupView view;

    public PageControl control;

    public final ChatGroupModel model;

    public ChatGroupPresenter(PageControl pageControl, ChatGroupView view) {
        this.control = pageControl;
        this.view = view;
        // The model gets its context from the page control and keeps its own group, room, title
        // and member lists.
        this.model = new ChatGroupModelImpl(pageControl.getContext());
    }

    public PageControl getControl() {
        return control;
    }

    public ChatGroupView getView() {
        return view;
    }

    public ChatGroupModel getModel() {
        return model;
    }

    /**
     * Clearing view and control makes later callbacks that test them skip the UI work.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }

        if (control != null) {
            control = null;
        }
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return model.getMemberList();
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicGroupMemberList();
    }

    @Override
    public void updateData() {
        // The outcome of the load comes back through this presenter's onResponse or onFailure.
        model.loadGroups(true, this);
    }

    /**
     * Redraws from the model's current lists; does nothing after onDestroy.
     */
    public void notifyGroup() {
        if (view != null) {
            view.showGroups(model.getTitleList(), model.getMemberList());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(Map<String, String> data) {
        // Type "2" edits a group found by groupid, and "3" edits a room found by roomid. Any other
        // type, including null, reloads everything. Only non-null values overwrite, and only the
        // first match changes. For example, {type:"2", groupid:"g1", groupname:"New"} renames g1
        // and keeps its introduction. If nothing matches, no redraw happens.
        if (data != null) {
            String type = data.get("type");
            if (("2".equals(type))) {
                String groupId = data.get("groupid");
                String newName = data.get("groupname");
                String introduction = data.get("introduction");
                for (Map<String, String> map : model.getGroupList()) {
                    if (TextUtils.equals(map.get("groupid"), groupId)) {
                        if (newName != null) {
                            map.put("groupname", newName);
                        }
                        if (introduction != null) {
                            map.put("introduction", introduction);
                        }
                        notifyGroup();
                        break;
                    }
                }
            } else if ("3".equals(type)) {
                String roomId = data.get("roomid");
                String newName = data.get("roomname");
                String introduction = data.get("introduction");
                for (Map<String, String> map : model.getRoomList()) {
                    if (TextUtils.equals(map.get("roomid"), roomId)) {
                        if (newName != null) {
                            map.put("roomname", newName);
                        }
                        if (introduction != null) {
                            map.put("introduction", introduction);
                        }
                        notifyGroup();
                        break;
                    }
                }
            } else {
                updateData();
            }
        }
    }

    @Override
    public void onDelete(String id, String type) {
        // Deletion uses "1" for groups and "2" for rooms, unlike onUpdate's "2" and "3". An empty
        // type searches groups first and returns on a match, so rooms are only searched when no
        // group had that id.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> map : model.getGroupList()) {
                if (TextUtils.equals(map.get("groupid"), id)) {
                    // Removing from the list being iterated is safe only because the loop is left
                    // right after; continuing the loop would throw
                    // ConcurrentModificationException.
                    model.getGroupList().remove(map);
                    notifyGroup();
                    return;
                }
            }
        }

        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> map : model.getRoomList()) {
                if (TextUtils.equals(map.get("roomid"), id)) {
                    model.getRoomList().remove(map);
                    notifyGroup();
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreateSuccess(Map<String, String> data) {
        if (data != null) {
            if (control != null) {
                control.hideLoading();
            }
            // The incoming map itself is added to the group list for "2" or the room list for "3".
            // Other types only hide the loading indicator.
            if (TextUtils.equals("2", data.get("type"))) {
                model.getGroupList().add(data);
                if (view != null) {
                    view.showGroups(model.getTitleList(), model.getMemberList());
                }
            } else if (TextUtils.equals("3", data.get("type"))) {
                model.getRoomList().add(data);
                if (view != null) {
                    view.showGroups(model.getTitleList(), model.getMemberList());
                }
            }
        }

    }

    @Override
    public void onGetAllGroupsDone() {
        // A second load is started once all groups are in, again reporting back to this presenter.
        model.loadGroups(false, this);
    }

    @Override
    public void onResponse(Object handlerResult) {
        // The result object is ignored, and the view is redrawn from what the model now holds.
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.showGroups(model.getTitleList(), model.getMemberList());
        }
        if (view != null) {
            view.stopRefreshing();
        }
    }

    @Override
    public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
        // Nothing happens unless both control and view are still set. An empty message falls back
        // to the get-groups-failed string.
        if (control != null && view != null) {
            control.hideLoading();
            view.stopRefreshing();
            control.showToast(TextUtils.isEmpty(msg) ? control.getContext().getString(R.string.org_im_getgroupsfail) : msg);
        }
    }

    @Override
    public void clickItem(int firstLevelIndex, int secondLevelIndex) {
        Map<String, String> params = new HashMap<>();
        String usertype = "2";
        if (firstLevelIndex == 0) {
            Map<String, String> map = model.getMemberList().get(firstLevelIndex).get(secondLevelIndex);
            params.put("method", "goChatting");
            params.put("sequenceid", map.get("groupid"));
            params.put("name", map.get("groupname"));
            params.put("usertype", usertype);
        } else if (firstLevelIndex == 1) {
            Map<String, String> map = model.getMemberList().get(firstLevelIndex).get(secondLevelIndex);
            params.put("method", "goChatting");
            params.put("sequenceid", map.get("roomid"));
            params.put("name", map.get("roomname"));
            usertype = !UserSessionManager.getInstance().isImEnabled() ? "3" : usertype;
            params.put("usertype", usertype);
        }

        // A successful open needs no action; a failure shows its message if the page is still
        // attached.
        Router.getInstance().routeAction(control.getContext(), model.getChatAppId(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject handlerResult) {

            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
                if (control != null) {
                    control.showToast(msg);
                }
            }
        });
    }

    /**
     * Same mapping as the overload above, but it reads the caller's lists instead of the model's,
     * so those lists must use the same group-then-room order.
     */
    @Override
    public void clickItem(List<List<Map<String, String>>> lists, int firstLevelIndex, int secondLevelIndex) {
        Map<String, String> params = new HashMap<>();
        String usertype = "2";
        if (firstLevelIndex == 0) {
            Map<String, String> map = lists.get(firstLevelIndex).get(secondLevelIndex);
            params.put("method", "goChatting");
            params.put("sequenceid", map.get("groupid"));
            params.put("name", map.get("groupname"));
            params.put("usertype", usertype);
        } else if (firstLevelIndex == 1) {
            Map<String, String> map = lists.get(firstLevelIndex).get(secondLevelIndex);
            params.put("method", "goChatting");
            params.put("sequenceid", map.get("roomid"));
            params.put("name", map.get("roomname"));
            usertype = !UserSessionManager.getInstance().isImEnabled() ? "3" : usertype;
            params.put("usertype", usertype);
        }
        Router.getInstance().routeAction(control.getContext(), model.getChatAppId(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject handlerResult) {

            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
                if (control != null) {
                    control.showToast(msg);
                }
            }
        });
    }
}
