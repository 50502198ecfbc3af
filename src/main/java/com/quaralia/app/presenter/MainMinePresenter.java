/*
 * Fills the "mine" page from the locally stored user info, then loads the department list from the
 * user-center API and lets the user switch department. Every network call goes through request. It
 * adds each subscription to requests so onDestroy can cancel them, and on error it hides the
 * loading indicator and toasts the message. A successful switch writes the new department guid,
 * name and title into the stored user JSON, posts the event and reloads the list. ouChangedSuccess
 * also just reloads the list.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.platform.frame.event.EventMessage;
import app.service.ServiceLocator;
import app.usercenter.UserCenterApi;
import core.mobile.app.contract.MineView;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import lib.mobile.ui.page.control.PageControl;

/**
 * The "mine" page: the signed-in user's name, department and photo, and the user's departments
 * (platform user/getoulist); switching department (user/changeou) updates the user's record and tells
 * the pages with event 4113.
 */
public class MainMinePresenter implements IMainMine.IPresenter {
    public PageControl pageControl;
    public MineView view;
    /**
     * Looked up once at construction; it supplies the user JSON, the session id and the setter
     * that saves the changed JSON.
     */
    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Holds each subscription started by request, so they can be cancelled together in onDestroy.
     */
    public final CompositeDisposable requests = new CompositeDisposable();

    public MainMinePresenter(PageControl pageControl, MineView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        JSONObject user = infoProvider.getUserInfo();
        if (view != null) {
            view.setUserInfo(user.optString("displayname"), user.optString("ouname"), infoProvider.getSessionId(), user.optString("title"));
        }
        loadOuList();
    }

    public void loadOuList() {
        request(UserCenterApi.getOuList(), data -> {
            List<Map<String, String>> ouList = new ArrayList<>();
            if (data != null && data.has("oulist")) {
                for (JsonElement e : data.getAsJsonArray("oulist")) {
                    Map<String, String> ou = new HashMap<>();
                    for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                        // Each field is stored as its string form; a JSON number 2, for example,
                        // becomes "2".
                        ou.put(field.getKey(), field.getValue().getAsString());
                    }
                    ouList.add(ou);
                }
            }
            // Shown even when oulist is absent, in which case the list is empty.
            if (view != null) {
                view.showOuList(ouList);
            }
        });
    }

    @Override
    public void changeOU(String ouGuid) {
        if (TextUtils.isEmpty(ouGuid)) {
            return;
        }
        if (pageControl != null) {
            pageControl.showLoading();
        }
        request(UserCenterApi.changeOu(ouGuid), data -> {
            // Loading is hidden here on success and in request's error branch, so either outcome
            // of the call ends the indicator shown above.
            if (pageControl != null) {
                pageControl.hideLoading();
            }
            try {
                JSONObject user = infoProvider.getUserInfo();
                // The user JSON is edited and then saved back whole through setAccountName; title
                // falls back to an empty string when the response has none.
                user.put("ouguid", ouGuid);
                user.put("ouname", data.get("ouname").getAsString());
                user.put("title", data.has("title") ? data.get("title").getAsString() : "");
                infoProvider.setAccountName(user.toString());
            } catch (JSONException ignored) {
            }
            // Posted after the stored user info is saved, so pages that react to 4113 read the new
            // department.
            EventBus.getDefault().post(new EventMessage(4113));
            loadOuList();
        });
    }

    @Override
    public void ouChangedSuccess() {
        loadOuList();
    }

    interface Success {
        void onSuccess(JsonObject data);
    }

    void request(Observable<BaseData<JsonObject>> request, Success success) {
        // A null observable starts nothing and calls neither callback.
        if (request == null) {
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Recorded so that onDestroy's clear disposes it before its callbacks reach the
                // page.
                requests.add(d);
            }

            @Override
            public void onSuccess(JsonObject data) {
                success.onSuccess(data);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    if (!TextUtils.isEmpty(message)) {
                        pageControl.toast(message);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // clear disposes the pending requests but, unlike dispose, leaves the container usable for
        // later additions.
        requests.clear();
        view = null;
        pageControl = null;
    }
}
