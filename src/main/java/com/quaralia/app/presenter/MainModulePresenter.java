/*
 * Loads the portal home tab in stages. start shows the cached quick starts and fetches the tab's
 * portals; the page then asks for one portal's cards, and application cards are filled with their
 * applications afterwards. currentProtalGuid ties these stages together: getCards sets it, and
 * refreshCardIfChange, refreshApplicationCards and getCurrentPortal read it. Card results are
 * either set whole or mapped onto the cards shown before, so the view can reorder rather than
 * rebuild. Subscriptions held in disposables end in onDestroy, and callbacks skip the view once it
 * has been cleared.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.google.gson.JsonObject;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.project.impl.IBztMain;
import com.quaralia.app.project.view.BztMainActivity;

import java.util.List;

import app.callback.CardDetailCallback;
import app.contact.MainDrawerFragment;
import app.contract.MainModuleView;
import app.core.login.api.PortalApi;
import app.login.impl.PortalManager;
import app.mobile.core.rx.observer.ListObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import lib.mobile.ui.page.control.PageControl;
import shared.core.frame.util.toast.ToastUtil;

/**
 * Presenter of the portal home tab (MainPortalFragment, /fragment/mainmodule): the portals of the tab
 * (system/getportal), the cards of the portal shown (system/getcardbyprotalguid, the cached copy when that
 * fails), the applications of its application cards (appcenter/getmyapplicationfornative) and the quick starts.
 */
public class MainModulePresenter implements IMainModule.IPresenter {
    public PageControl control;
    public MainModuleView view;
    /**
     * Source of portals, cards, apps and quick starts; it also keeps the cached portals and the
     * previously loaded cards used for reordering.
     */
    public final PortalApi model = new PortalManager();
    /**
     * Identifies the home tab; sent with each portal and card request.
     */
    public final String tabGuid;
    /**
     * Guid of the portal whose cards are shown; empty until the first getCards.
     */
    public String currentProtalGuid = "";
    public final CompositeDisposable disposables = new CompositeDisposable();

    public MainModulePresenter(PageControl control, MainModuleView view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
    }

    /** Puts the applications fetched for an application card into it (CardDetailCallback). */
    public static void fillCardDetail(CardDetailBean card, List<ApplicationBean> apps) {
        card.setApplicationlist(apps);
    }

    @Override
    public void start() {
        view.showQuickApps(model.getAppQuickStart());
        obtainPortal(false);
    }

    @Override
    public void obtainPortal(boolean reselect) {
        // Asks with single flag "1", no loading indicator and no callback; clickPortalChange asks
        // with "0" instead.
        getPortal("1", false, null, reselect);
    }

    @Override
    public void getPortal(String singleFlag, boolean showLoading, ResponseCallback<List<PortalBean>> callback, boolean reselect) {
        if (showLoading && view != null) {
            view.showLoading();
        }
        disposables.add(model.getPortals(tabGuid, singleFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(portals -> {
                    if (view == null) {
                        return;
                    }
                    view.hideLoading();
                    // A null or empty list shows the no-data view; the portal guid is saved on
                    // reselect only when the list is not empty.
                    if (portals == null || portals.isEmpty()) {
                        view.showNoDataView();
                    } else {
                        view.hideNoDataView();
                        if (reselect) {
                            view.savePortalGuid();
                        }
                    }
                    if (callback != null) {
                        callback.onResponse(portals);
                    }
                }, e -> {
                    if (view == null) {
                        return;
                    }
                    view.hideLoading();
                    // On failure, the no-data view appears only when there are no cached portals
                    // to fall back on.
                    if (model.getCachedPortalBeans() == null) {
                        view.showNoDataView();
                    }
                    if (callback != null) {
                        // Failures reach the callback with code -1 and the throwable's message,
                        // which may be null.
                        callback.onFailure(-1, e.getMessage(), null);
                    }
                }));
    }

    @Override
    public void clickPortalChange(MainDrawerFragment drawer) {
        // every portal of the tab, then the drawer opens on them
        getPortal("0", true, new ResponseCallback<List<PortalBean>>() {
            @Override
            public void onResponse(List<PortalBean> portals) {
                // The drawer opens only after the full portal list has arrived; on failure it
                // stays closed and the message is toasted.
                drawer.setExpanded(true);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                ToastUtil.show(msg);
            }
        }, false);
    }

    @Override
    public void getCards(String portalGuid) {
        getCards(portalGuid, false, null);
    }

    @Override
    public void getCards(String portalGuid, boolean saveState, ResponseCallback<Integer> callback) {
        // the cards shown so far belong to another portal: they are replaced, not reordered
        boolean otherPortal = !TextUtils.equals(portalGuid, currentProtalGuid);
        // Set before the request, so refreshCardIfChange and refreshApplicationCards already use
        // the new portal.
        currentProtalGuid = portalGuid;
        // If the network fetch errors, the cached cards of the portal are used instead; this path
        // always passes fullRefresh true.
        loadCards(model.fetchCards(portalGuid, tabGuid)
                .onErrorResumeNext(model.getCardsFromCache(portalGuid)), true, otherPortal, callback);
    }

    @Override
    public void refreshCardIfChange() {
        // Re-fetches the current portal's cards without the cache fallback, with fullRefresh and
        // otherPortal false, so a changed list is reordered when earlier cards exist.
        loadCards(model.fetchCards(currentProtalGuid, tabGuid), false, false, null);
    }

    public void loadCards(Observable<Pair<List<CardDetailBean>, Boolean>> cards, boolean fullRefresh, boolean otherPortal, ResponseCallback<Integer> callback) {
        cards.compose(SchedulerProvider.mainThread(true))
                .subscribe(new ListObserver<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<List<CardDetailBean>, Boolean> data) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.setLoadingVisible(false);
                        // the server reports the portal deleted with no "has order button" flag
                        if (data.second == null) {
                            view.showPortalDeleted();
                            return;
                        }
                        List<CardDetailBean> newCards = data.first;
                        List<CardDetailBean> oldCards = model.getPreviousCards();
                        // A different portal, or no earlier cards, means there is nothing to map
                        // against, so the new list is set whole.
                        if (otherPortal || oldCards == null || oldCards.isEmpty()) {
                            view.setCards(newCards);
                        } else {
                            // mapping[i] is the old index of new card i, or -1 for a card that is
                            // new. For example, old [A,B,C] and new [C,A,D] give 0→2, 1→0, 2→-1.
                            // indexOf relies on CardDetailBean's equals.
                            SparseIntArray mapping = new SparseIntArray(newCards.size());
                            for (int i = 0; i < newCards.size(); i++) {
                                mapping.append(i, oldCards.indexOf(newCards.get(i)));
                            }
                            view.reorderCards(mapping, newCards, fullRefresh);
                        }
                        // The load status is told whether the new list is empty, and the callback
                        // receives the card count.
                        view.showLoadStatus(newCards.isEmpty());
                        if (callback != null) {
                            callback.onResponse(newCards.size());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (view != null) {
                            view.hideLoading();
                            view.setLoadingVisible(false);
                        }
                        // The toast does not depend on the view, so it is shown even after
                        // onDestroy.
                        ToastUtil.show(msg);
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }
                });
    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // concatMap fetches each card's applications in turn and keeps the input order, so
        // updateCardDetails gets the cards in the order of list. An error in any fetch ends the
        // chain: no card is updated and the error is only printed.
        Observable<CardDetailBean> filled = Observable.fromIterable(list).concatMap(card -> {
            // The result of CardDetailCallback is cast to CardDetailBean below.
            Observable<Object> apps = model.fetchApps(currentProtalGuid, card).map(new CardDetailCallback(card));
            return apps.map(filledCard -> (CardDetailBean) filledCard);
        });
        disposables.add(filled.toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cards -> {
                    if (view != null) {
                        view.updateCardDetails(cards);
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void refreshAppQuickStart() {
        if (control == null) {
            return;
        }
        // the quick starts are fetched by the main screen's model, which posts 16642 when they changed
        Activity activity = control.getActivity();
        // Quick starts are fetched only when the hosting activity is the main screen and it has a
        // presenter and a model; otherwise nothing happens.
        if (activity instanceof BztMainActivity) {
            IBztMain.IPresenter presenter = ((BztMainActivity) activity).getPresenter();
            if (presenter != null && presenter.getMainModel() != null) {
                // Only failures are handled here; nothing is shown from this call on success.
                presenter.getMainModel().fetchQuickStart(new ResponseCallback<List<QuickBean>>() {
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

    @Override
    public void updateAppQuickStart() {
        if (view != null) {
            view.showQuickApps(model.getAppQuickStart());
        }
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches the children of every cached portal for the current guid; returns null when
        // nothing is cached or no child matches.
        List<PortalBean> portals = model.getCachedPortalBeans();
        if (portals != null) {
            for (PortalBean parent : portals) {
                if (parent.children != null) {
                    for (PortalChildrenBean child : parent.children) {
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
    public void setTitle(String title) {
        if (view != null) {
            view.setTitle(title);
        }
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    @Override
    public void onDestroy() {
        // After dispose, any later addition is disposed at once, so portal loads started after
        // onDestroy are cancelled immediately.
        disposables.dispose();
        view = null;
        control = null;
    }
}
