package com.quaralia.app.presenter;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.app.impl.IGroup;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ResponseCallback;
import app.router.Router;
import app.view.GroupView;
import lib.mobile.ui.page.control.PageControl;

/**
 * The groups tab (GroupFragment): the chat-group presenter with two tabs. Tab 0 shows all the user's groups
 * and discussion rooms, tab 1 "my groups", the public ones the IM keeps (the chat-group page's second list).
 */
public class GroupPresenter extends ChatGroupPresenter implements IGroup.IPresenter {
    public static final int REQUEST_CREATE_GROUP = 1;

    public final GroupView groupView;
    public int currentTab = 0;

    public GroupPresenter(PageControl pageControl, GroupView view) {
        super(pageControl, view);
        this.groupView = view;
    }

    @Override
    public void changeTab(int tab, boolean refresh) {
        int oldTab = currentTab;
        currentTab = tab;
        if (view != null) {
            groupView.onTabSwitch(oldTab, tab);
        }
        if (refresh) {
            updateData();
        } else {
            showCurrentTab();
        }
    }

    /** Shows the lists of the current tab. */
    public void showCurrentTab() {
        if (view == null) {
            return;
        }
        if (currentTab == 1) {
            groupView.showMyGroups(model.getTitleList(), model.getPublicGroupMemberList());
        } else {
            groupView.showGroups(model.getTitleList(), model.getMemberList());
        }
    }

    @Override
    public void notifyGroup() {
        showCurrentTab();
    }

    @Override
    public void onResponse(Object handlerResult) {
        if (control != null) {
            control.hideLoading();
        }
        showCurrentTab();
        if (view != null) {
            view.stopRefreshing();
        }
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        clickItem(currentTab == 1 ? model.getPublicGroupMemberList() : model.getMemberList(), groupPosition, childPosition);
    }

    @Override
    public void createGroup() {
        PageRouter.getsInstance().build("/func/createGroup").withTarget(view).navigation(null, REQUEST_CREATE_GROUP);
    }

    /** A group made on the new-group page is listed once the groups are loaded again. */
    @Override
    public void intentResult(int requestCode, Intent intent) {
        if (requestCode == REQUEST_CREATE_GROUP) {
            updateData();
        }
    }

    /** A long press on a group or discussion room opens its detail page in the IM; title rows are ignored. */
    @Override
    public void longClickItem(int groupPosition, int childPosition) {
        List<List<Map<String, String>>> lists = currentTab == 1 ? model.getPublicGroupMemberList() : model.getMemberList();
        if (control == null || childPosition < 0 || groupPosition < 0 || groupPosition >= lists.size()
                || childPosition >= lists.get(groupPosition).size()) {
            return;
        }
        Map<String, String> map = lists.get(groupPosition).get(childPosition);
        Map<String, String> params = new HashMap<>();
        params.put("method", "goGroupDetail");
        params.put("sequenceid", groupPosition == 0 ? map.get("groupid") : map.get("roomid"));
        params.put("usertype", groupPosition == 0 ? "2" : "3");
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
