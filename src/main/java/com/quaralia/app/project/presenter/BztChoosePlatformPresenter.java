/*
 * Builds the platform list for the choose-platform screen and caches the user's tab list.
 * getplatforms first asks for nearby platforms, then passes the same list to getPortal. getPortal
 * appends platforms taken from the portals under a tab guid and hands the merged list to the view.
 * Both callbacks share that one list, so nearby entries come first. getTabList stores the server
 * tab list in ConfigStore and posts an event when done. selectplatform submits a choice and echoes
 * the position back to the view.
 */
package com.quaralia.app.project.presenter;

import android.text.TextUtils;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.impl.IBztChoosePlatform;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.home.callback.PlatformApi;
import app.home.callback.PlatformView;
import app.user.api.PlatformApiImpl;
import app.base.ConfigStore;
import app.platform.frame.event.EventMessage;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BztChoosePlatformPresenter implements IBztChoosePlatform.IPresenter {
    public PageControl control;
    public PlatformView view;
    public String tabGuid;
    public PlatformApi model;
    public float diff = 0.000001f;

    public BztChoosePlatformPresenter(PageControl control, PlatformView view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new PlatformApiImpl();
    }


    @Override
    public void getPortal(List<PlatformBean> platformBeansList, String guid) {
        if (model != null) {
            model.fetchPortals(guid, new ResponseCallback<List<PortalBean>>() {
                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {

                    // On failure the list built so far is still shown, but only when control is
                    // still set and the list is not empty. With no nearby platforms and a failed
                    // portal request, the view gets nothing.
                    if (control != null) {
                        control.hideLoading();
                        if (platformBeansList.size() > 0) {
                            if (view != null) {
                                view.showPlatforms(platformBeansList);
                            }
                        }
                    }
                }

                @Override
                public void onResponse(List<PortalBean> response) {
                    // Each portal adds one entry per child, taking the child's parentportalguid as
                    // sort letters, its portalguid as code and its portalname as name. For
                    // example, two nearby platforms followed by portals with 3 and 1 children give
                    // a list of 6, with the nearby ones first.
                    if (response != null) {
                        for (int i = 0; i < response.size(); i++) {
                            int size = response.get(i).children.size();
                            for (int j = 0; j < size; j++) {
                                PlatformBean platformBean = new PlatformBean();
                                platformBean.setSortLetters(response.get(i).children.get(j).parentportalguid);
                                platformBean.setPlatformcode(response.get(i).children.get(j).portalguid);
                                platformBean.setPlatformname(response.get(i).children.get(j).portalname);
                                platformBeansList.add(platformBean);
                            }
                        }
                        if (view != null) {
                            view.showPlatforms(platformBeansList);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getTabList() {
        model.fetchConfig(new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                // The same event is posted on the failure path and the success path, so listeners
                // learn the request finished either way.
                EventBus.getDefault().post(new EventMessage(1114119));

            }

            @Override
            public void onResponse(JsonObject response) {
                if (response != null && response.has("tablist")) {
                    JsonArray jsonArray = response.get("tablist").getAsJsonArray();
                    String str = jsonArray.toString();
                    // The key is per user: a loginid of abc gives tab_list_abc, the same key name
                    // BztInitPresenter checks before asking for the tab list.
                    String key = "tab_list_" + app.service.ServiceLocator.getService(com.quaralia.platform.service.providers.ICommonInfoProvider.class).getUserInfo().optString("loginid");
                    // The store is written only when the JSON text differs from what is saved, so
                    // an unchanged list causes no write.
                    if (!TextUtils.equals(str, ConfigStore.INSTANCE.getString(key))) {
                        ConfigStore.INSTANCE.putString(key, str);
                    }
                }
                EventBus.getDefault().post(new EventMessage(1114119));
            }
        });
    }


    @Override
    public void start() {

    }

    @Override
    public void getplatforms(double longtitude, double latitude, String tabGuid) {
        // control must be non-null here, because it is used before any null check.
        control.showLoading();
        // A fresh list for each call, shared by both callbacks and by getPortal, which appends to
        // it.
        List<PlatformBean> platformBeansList = new ArrayList<>();
        if (model != null) {
            model.fetchNearby(longtitude, latitude, new ResponseCallback<List<PlatformBean>>() {
                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                    if (control != null) {
                        control.hideLoading();
                        // A failed nearby request still goes on to the portal request, with the
                        // list empty.
                        getPortal(platformBeansList, tabGuid);
                    }
                }

                @Override
                public void onResponse(List<PlatformBean> response) {
                    // A null response or a cleared control stops the chain here: getPortal is not
                    // called and the view is not updated.
                    if (response != null && control != null) {
                        platformBeansList.addAll(response);
                        // Every nearby platform gets the recommend string as its sort letters, so
                        // they all share one sort key.
                        for (int i = 0; i < platformBeansList.size(); i++) {
                            platformBeansList.get(i).setSortLetters(control.getContext().getString(R.string.bzt_portal_recommend));
                        }
                        getPortal(platformBeansList, tabGuid);
                    }
                }
            });
        }
    }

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
    public void selectplatform(int position, String tabGuid) {
        if (model != null) {
            model.submitAction(position, tabGuid, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                    if (control != null) {
                        control.showToast(errorInfo);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {
                    if (view != null) {
                        // Success hands back the position that was submitted, not data from the
                        // reply.
                        view.showCount(position);
                    }

                }
            });
        }
    }

}
