/*
 * Presenter for a home-page card module that passes requests to a card data source and hands
 * results to a card view, reporting failures through the page control or a toast. Most methods
 * start one asynchronous fetch with a ResponseCallback and, on response, unpack the data for the
 * view; card lists instead use Rx observables. The portal guid stored by the two-argument getCards
 * is reused by getCurrentPortal, refreshCardIfChange and refreshApplicationCards. getLastArea
 * fills lastPlatform and nearestPlatform through setPlatformData. onDestroy disposes the Rx
 * subscriptions held in compositeDisposable and clears view and control, which is why many
 * callbacks check those fields for null.
 */
package com.quaralia.app.project.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.AdvertisementBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.impl.IBztMain;
import com.quaralia.app.project.impl.IBztMainModule;
import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonObject;

import app.home.callback.CardApi;
import app.home.callback.CardView2;
import app.home.callback.PortalApi;
import app.user.api.HomeDataSource;
import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.mobile.core.rx.observer.ListObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mvp.MvpView;
import app.base.ConfigStore;
import app.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import shared.core.frame.util.toast.ToastUtil;
import lib.mobile.ui.page.control.PageControl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BztMainModulePresenter implements IBztMainModule.IPresenter {

    public PageControl control;
    public CardView2 view;
    public CardApi model;
    /**
     * Stays empty until the two-argument getCards stores the guid of the portal being shown.
     */
    public String currentProtalGuid = "";
    /**
     * Passed as the groupguid when refreshCardIfChange reloads the cards.
     */
    public String tabGuid;
    /**
     * Holds the subscriptions made by refreshApplicationCards so that onDestroy can cancel them in
     * one call.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Updated field by field by setPlatformData from the "selected" object of the nearby response,
     * then handed to the view with nearestPlatform.
     */
    public PlatformBean lastPlatform = new PlatformBean();
    public PlatformBean nearestPlatform = new PlatformBean();

    public BztMainModulePresenter(PageControl control, CardView2 view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        // The model is always a HomeDataSource, even though several methods still check it for
        // null.
        model = new HomeDataSource();
    }

    @Override
    public void start() {
        // Does the same as updateAppQuickStart: reads the quick-start data from the model and
        // shows it right away.
        view.showQuickStart(model.getAppQuickStart());
    }

    @Override
    public void updateAppQuickStart() {
        view.showQuickStart(model.getAppQuickStart());
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    @Override
    public void checkIsAgreen(String guid) {
        if (model != null) {
            model.fetchCardsFor(guid, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null) {
                        // Both fields are read as strings and passed to showTitledText in this
                        // order: agreement flag first, then info version.
                        String isAgreed = data.get("isagreed").getAsString();
                        String infoVersion = data.get("infoversion").getAsString();
                        view.showTitledText(isAgreed, infoVersion);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (control != null) {
                        control.showError(msg);
                    }
                }
            });
        }
    }

    @Override
    public void getTabList() {
        model.fetchSettings(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    if (data.has("tablist")) {
                        // The tab list JSON array is kept in its string form so it can be compared
                        // with the stored copy as plain text.
                        String tabList = data.get("tablist").getAsJsonArray().toString();
                        // The key is scoped per login, e.g. loginid "u1" gives "tab_list_u1", so
                        // each user keeps their own tab list.
                        String key = "tab_list_" + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                        // Writes only when the text has changed, which avoids rewriting an
                        // identical value.
                        if (!TextUtils.equals(tabList, ConfigStore.INSTANCE.getString(key))) {
                            ConfigStore.INSTANCE.putString(key, tabList);
                        }
                    }
                }
                // The same event is posted on success and on failure, so listeners continue
                // whether or not the settings arrived.
                EventBus.getDefault().post(new EventMessage(1114119));
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                EventBus.getDefault().post(new EventMessage(1114119));
            }
        });
    }

    @Override
    public void selectPlatform(String guid) {
        if (model != null) {
            model.fetchDetail(guid, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The response body is ignored; a successful call only clears the view's list.
                    if (view != null) {
                        view.clearList();
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (control != null) {
                        control.showError(msg);
                    }
                }
            });
        }
    }

    public String imageTranslateUri(int resId) {
        Uri uri = Uri.parse("android.resource://" + control.getContext().getResources().getResourcePackageName(resId) + "/" +
                control.getContext().getResources().getResourceTypeName(resId) + "/" + control.getContext().getResources().getResourceEntryName(resId));
        return uri.toString();
    }

    @Override
    public void refreshAppQuickStart() {
        // Goes through the hosting activity's presenter to its main model; nothing happens unless
        // the activity is a BztMainActivity with a presenter and model.
        if (control == null) return;
        Activity context = control.getActivity();
        if (context instanceof BztMainActivity) {
            IBztMain.IPresenter presenter = ((BztMainActivity) context).getPresenter();
            if (presenter != null) {
                PortalApi mainModel = presenter.getMainModel();
                if (mainModel != null) {
                    // The fetched quick-start list is not used here; only a failure produces
                    // feedback, as a toast.
                    mainModel.fetchQuickStart(new ResponseCallback<List<QuickBean>>() {

                        @Override
                        public void onResponse(List<QuickBean> data) {

                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject data) {
                            ToastUtil.show(msg);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void getPwdStatus() {
        if (model != null) {
            model.fetchStatus(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null) {
                        if (data.has("pwdstatus")) {
                            // The pwdstatus value is shown as toast text as it is, without further
                            // parsing.
                            String tip = data.get("pwdstatus").getAsString();
                            if (view != null) {
                                view.showToast(tip);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (control != null) {
                        control.showError(msg);
                    }
                }
            });
        }
    }

    @Override
    public void getDialogPictureAndUrlAddress(String groupguid) {
        if (model != null) {
            model.fetchAds(groupguid, new ResponseCallback<List<AdvertisementBean>>() {
                @Override
                public void onResponse(List<AdvertisementBean> data) {
                    // Only the first advertisement is used; an empty or null list shows nothing,
                    // and failures stay silent.
                    if (data != null && !data.isEmpty()) {
                        if (view != null) {
                            view.showDialog(data.get(0).getAdposterurl(), data.get(0).getAdclickurl());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {

                }
            });

        }
    }

    @Override
    public void getCertInfo() {
        if (model != null) {
            model.fetchCerts(new ResponseCallback<List<CertInfoBean>>() {


                @Override
                public void onResponse(List<CertInfoBean> data) {
                    if (view != null) {
                        view.showCerts(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (control != null) {
                        control.showError(msg);
                    }
                }
            });

        }
    }

    @Override
    public void getMainpageInfo() {
        if (model != null) {
            model.fetchUserInfo(new ResponseCallback<UserInfoBean>() {
                @Override
                public void onResponse(UserInfoBean userBean) {
                    if (view != null) {
                        view.showUserInfo(userBean);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (control != null) {
                        control.showError(msg);
                    }
                }
            });

        }
    }


    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches only the children of each cached portal, not the parents, and returns the first
        // child whose portalguid equals the stored guid. It returns null when the cache is null or
        // nothing matches.
        List<PortalBean> portals = model.getCachedPortalBeans();
        if (portals != null) {
            for (PortalBean parent : portals) {
                List<PortalChildrenBean> list = parent.children;
                if (list != null) {
                    for (PortalChildrenBean child : list) {
                        if (TextUtils.equals(child.portalguid, currentProtalGuid)) {
                            return child;
                        }
                    }
                }
            }

        }

        return null;
    }

    @Override
    public void getCards(String portalGuid, String groupguid) {
        // The guid is stored before the fetch so that later refreshes and getCurrentPortal use
        // this portal.
        this.currentProtalGuid = portalGuid;
        getCards(portalGuid, groupguid, view, false);
    }

    /**
     * The old card list is captured before the fetch starts, so the mapping compares the cards as
     * they were against the new result.
     */
    public void getCards(String portalGuid, String groupguid, MvpView mvpView, boolean refresh) {
        List<CardDetailBean> old = model.getCards();
        model.fetchCards(portalGuid, groupguid)
                .compose(SchedulerProvider.mainThread(true))
                .subscribe(new ListObserver<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<List<CardDetailBean>, Boolean> data) {
                        if (view == null) {
                            return;
                        }
                        List<CardDetailBean> newData = data.first;
                        // A true second value makes an empty list count as a real result. For
                        // example, an empty list with false only stops the loading state, but an
                        // empty list with true goes on to the display branch.
                        if (!newData.isEmpty() || Boolean.TRUE.equals(data.second)) {
                            view.setLoading(false);
                            // With no earlier cards the new ones are just appended; otherwise the
                            // view gets the index mapping so it can match new positions to old
                            // ones.
                            if (old == null) {
                                view.appendCards(newData);
                            } else {
                                SparseIntArray mapping = getIndexDiffMapping(old, newData);
                                // The last flag passed to showCardGroups is the negation of
                                // refresh: refreshCardIfChange passes false, the two-argument
                                // getCards passes true.
                                if (refresh) {
                                    view.showCardGroups(mapping, newData, false);
                                } else {
                                    view.showCardGroups(mapping, newData, true);
                                }
                            }
                        } else {
                            view.setLoading(false);
                        }

                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads with the stored portal guid and tabGuid, not with any groupguid an earlier
        // getCards call received.
        getCards(currentProtalGuid, tabGuid, view, true);
    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // concatMap fetches the applications for each card one after another and keeps the cards
        // in their input order. Each card's list is cut to the first 14 entries and then gets one
        // extra "more" entry, so 20 applications become 15 entries and 3 become 4.
        Disposable disposable = Observable.fromIterable(list)
                .concatMap(item -> model.fetchApps(currentProtalGuid, item)
                        .map(data -> {
                            List<ApplicationBean> newData = new ArrayList<>();
                            // 最多显示14个
                            if (data.size() >= 14) {
                                for (int i = 0; i < 14; i++) {
                                    newData.add(data.get(i));
                                }
                            } else {
                                newData.addAll(data);
                            }

                            // The extra entry uses the module's "more" string and the add-icon
                            // drawable URI. It reads both through control, so it needs the
                            // presenter to still be alive.
                            ApplicationBean itemError = new ApplicationBean();
                            itemError.setApplicationname(control.getContext().getString(R.string.bzt_module_more));
                            itemError.setImgurl(imageTranslateUri(R.drawable.img_home_btn_add_icon));
                            newData.add(itemError);

                            // The card object is updated in place and sent on, so the caller's
                            // list items also carry the new application lists.
                            item.setApplicationlist(newData);
                            return item;
                        })
                )
                .compose(SchedulerProvider.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newList -> {
                    view.showCards(newList);
                }, e -> {
                    e.printStackTrace();
                    if (view != null) {
                        view.hideLoading();
                    }
                });

        // Tracked so that onDestroy cancels the fetch chain if it is still running.
        compositeDisposable.add(disposable);
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending Rx callbacks. RxJava disposes anything added to a
        // composite after this point right away.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void getLastArea(double log, double lat) {
        if (model != null) {
            // Longitude is passed before latitude, matching this method's own parameter order.
            model.fetchNearby(log, lat, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null) {
                        if (data.has("selected")) {
                            JsonObject json = data.get("selected").getAsJsonObject();
                            // The "selected" object updates lastPlatform, and the "nearest" object
                            // below updates nearestPlatform. A missing key leaves that bean as it
                            // was.
                            setPlatformData(json, true);
                        }
                        if (data.has("nearest")) {
                            JsonObject nearestdata = data.get("nearest").getAsJsonObject();
                            setPlatformData(nearestdata, false);
                        }
                        if (view != null) {
                            // Both beans are shown together even when the response held only one
                            // of them.
                            view.showPlatformPair(lastPlatform, nearestPlatform);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {

                }
            });
        }


    }

    /***
     * 获得新列表各项在旧列表中的索引映射
     */
    public <T> SparseIntArray getIndexDiffMapping(List<T> oldList, List<T> newList) {
        // For each new index i it stores the position of the equal item in the old list, or -1
        // when absent. indexOf uses equals and gives the first match, so duplicates map to the
        // same old index. For example, old [A,B] and new [B,C,A] give {0:1, 1:-1, 2:0}. Keys are
        // added in increasing order, which suits append.
        SparseIntArray diffMap = new SparseIntArray(newList.size());
        for (int i = 0; i < newList.size(); i++) {
            diffMap.append(i, oldList.indexOf(newList.get(i)));
        }
        return diffMap;
    }

    /**
     * Copies groupguid and unitorgname into the chosen bean only when the key is present, so
     * missing keys keep the values from earlier calls on the same object.
     */
    public void setPlatformData(JsonObject json, boolean isLast) {
        if (isLast) {
            if (json != null) {
                if (json.has("groupguid")) {
                    lastPlatform.setPlatformcode(json.get("groupguid").getAsString());
                }
                if (json.has("unitorgname")) {
                    lastPlatform.setPlatformname(json.get("unitorgname").getAsString());
                }

            } else {
                // A null object replaces the whole bean with null instead of clearing its fields.
                lastPlatform = null;
            }
        } else {
            if (json != null) {
                if (json.has("groupguid")) {
                    nearestPlatform.setPlatformcode(json.get("groupguid").getAsString());
                }
                if (json.has("unitorgname")) {
                    nearestPlatform.setPlatformname(json.get("unitorgname").getAsString());
                }
            } else {
                nearestPlatform = null;
            }
        }
    }
}
