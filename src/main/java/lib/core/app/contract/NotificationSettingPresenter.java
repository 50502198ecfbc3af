/*
 * Loads the server's message types into a shared list of string maps for the settings page, and
 * sends each type's do-not-disturb switch back to the server. refreshMessageTypes fills types, and
 * setNoDisturb indexes types by row, so a refresh must have run for a row to be accepted. Every
 * request's Disposable goes into requests; onDestroy clears them and drops the view and page
 * references, so late results neither reach the page nor hold on to it.
 */
package lib.core.app.contract;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.usercenter.UserCenterApi;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import lib.mobile.ui.page.control.PageControl;

/**
 * Notification settings: the message types of the platform (message/getmessagetypes) and their
 * "do not disturb" switch, saved on the server (message/setnodisturb).
 */
public class NotificationSettingPresenter {
    public NotificationSettingView view;
    public PageControl pageControl;
    /** One list for the page's adapter: refreshed in place. */
    public final List<Map<String, Object>> types = new ArrayList<>();
    public final CompositeDisposable requests = new CompositeDisposable();

    public NotificationSettingPresenter(NotificationSettingView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
    }

    public void refreshMessageTypes() {
        Observable<BaseData<JsonObject>> request = UserCenterApi.getMessageTypes();
        // A null request means nothing is sent and no callback follows.
        if (request == null) {
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The list is cleared before parsing, so a response without typelist leaves the
                // page with an empty list.
                types.clear();
                if (data != null && data.has("typelist")) {
                    for (JsonElement e : data.getAsJsonArray("typelist")) {
                        Map<String, Object> type = new HashMap<>();
                        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                            // Every value is kept as its string form, so a numeric typeid 5 is
                            // stored as "5".
                            type.put(field.getKey(), field.getValue().getAsString());
                        }
                        types.add(type);
                    }
                }
                if (view != null) {
                    view.showMessageTypes(types);
                }
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                if (pageControl != null && !TextUtils.isEmpty(message)) {
                    pageControl.toast(message);
                }
            }
        });
    }

    /** position: the type's row; on a refusal the row shows the stored state again. */
    public void setNoDisturb(boolean noDisturb, Integer position) {
        // Out-of-range rows are ignored, e.g. position 3 when only three types are loaded.
        if (position == null || position < 0 || position >= types.size()) {
            return;
        }
        Map<String, Object> type = types.get(position);
        // A map without typeid sends the text "null", because String.valueOf turns null into that
        // text.
        Observable<BaseData<JsonObject>> request = UserCenterApi.setNoDisturb(String.valueOf(type.get("typeid")), noDisturb);
        if (request == null) {
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
            }

            @Override
            public void onSuccess(JsonObject data) {
                // On success only the stored map changes; the view is not redrawn.
                type.put("nodisturb", noDisturb ? "1" : "0");
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                if (pageControl != null && !TextUtils.isEmpty(message)) {
                    pageControl.toast(message);
                }
                if (view != null) {
                    // Redrawing from the unchanged map puts the row's switch back to the stored
                    // nodisturb value.
                    view.showMessageTypes(types);
                }
            }
        });
    }

    public void onDestroy() {
        // clear disposes the pending requests but leaves the container usable for later calls.
        requests.clear();
        view = null;
        pageControl = null;
    }
}
