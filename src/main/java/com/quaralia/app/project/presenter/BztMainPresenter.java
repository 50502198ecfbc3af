/*
 * Runs the main tab screen: start() turns on token refresh, may check for an app update, fetches
 * completion and quick-start data, starts a login session, gives the tabs to the view and may
 * register for push. checkUser() chains three model requests (fetchNext, then fetchMore in
 * checkToken, then fetchUser in getUserInfo), and each chain ends in a logout dialog or a delayed
 * EventBus post made by delay(). isFree stops a second check from starting while one is running,
 * and delay() sets it back. onDestroy() drops the view and page references, and every callback
 * checks those references before it uses them.
 */
package com.quaralia.app.project.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.bean.ServiceApplicationListBean;
import com.quaralia.app.project.impl.IBztMain;
import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.baidumap.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.callback.PortalApi;
import app.home.callback.TabsView;
import app.user.api.MainApiImpl;
import app.dialog2.UpdateManager;
import app.main.peripheral.stats.StatisticsManager;
import app.cert.bzt.AppUtils;
import app.ui.util.UserInfoStore;
import app.net.ResponseCallback;
import app.service.ServiceLocator;
import app.router.Router;
import app.base.AppContext;
import app.platform.frame.event.EventMessage;
import app.frame.view.helper.ActivityHelper;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BztMainPresenter implements IBztMain.IPresenter {

    public PageControl pageControl;
    public TabsView mainView;
    /**
     * Holds the subscriptions made by delay(); onDestroy disposes it and sets it to null, and
     * after that delay() disposes each new subscription at once.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * The model owns the tab list, the selected index and all network calls; the presenter only
     * reads from it and forwards to it.
     */
    public final PortalApi mainModel;
    /**
     * True when no login check is running; checkUser sets it false, and a failure callback or the
     * delayed post sets it true again.
     */
    public boolean isFree = true;
    /**
     * Lets the status-bar event in delay() be posted only the first time a delayed value of 0 or 1
     * is handled.
     */
    public boolean isFirst = true;
    public Boolean isAuthChange = false;
    public AppCompatActivity activity;
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public UpdateManager updateApp;

    public BztMainPresenter(AppCompatActivity activity, PageControl pageControl, TabsView royalView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = royalView;
        compositeDisposable = new CompositeDisposable();
        // The model gets the page's launching intent, so it is built from whatever extras started
        // the activity.
        mainModel = new MainApiImpl(pageControl, pageControl.getActivity().getIntent());
    }

    @Override
    public void start() {
        // Token refresh is switched on first, before any of the requests below are made.
        mCommonInfoProvider.setTokenRefreshEnabled(true);
        // The update check runs only when mainModel.isEnabled() is false.
        if (!mainModel.isEnabled()) {
            checkUpdateApp();//检查App更新
        }
        if(AppUtils.isCompletionEnabled()){
            mainModel.fetchCompletion(null);
        }
        getAppQuickStart();
        StatisticsManager.LoginSessionHelper.startSession(null);
        showPageFragment();
        // Push registration is routed only when both hold: the app came from the init activity and
        // the provider grants "push".
        if (AppUtils.isFromInitActivity() && mCommonInfoProvider.hasPermission("push")) {//是否取到了推送服务权限 设备注册
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerXG");
            Router.getInstance().routePathWithParams(pageControl.getContext(), "push.provider.operation", params, null);
        }
    }

    @Override
    public void showPageFragment() {
        // After onDestroy the view is null and nothing is set.
        if (mainView != null) {
            mainView.setTabs(mainModel.getTabs(),mainModel.getSelectedTab());
        }
    }

    /**
     * 更新App
     */
    @Override
    public void checkUpdateApp() {
        // Kept in a field so onDestroy can call destroy() on it; the check shows progress but no
        // toast when there is no update.
        updateApp = new UpdateManager(pageControl);
        updateApp.setShowProgress(true);
        updateApp.setShowNoUpdateToast(false);
        updateApp.checkUpdate();
    }

    @Override
    public void getAppQuickStart() {
        mainModel.fetchQuickStart(null);
    }

    //在activity结束时销毁
    @Override
    public void onDestroy() {
        // Once pageControl is null, pending callbacks skip their work, and disposing the composite
        // stops any delayed post that has not fired yet.
        if (updateApp != null) {
            updateApp.destroy();
            updateApp = null;
        }
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 检查登录状态
     */
    @Override
    public void checkUser() {
        // A second call while a check is running, or one made after onDestroy, returns at once.
        if (isFree && pageControl != null) {
            isFree = false;
            // When the model is already enabled and ready, no request is made and delay() posts
            // the value 1 after 500 ms.
            if (mainModel.isEnabled() && mainModel.isReady()) {
                delay(Observable.just(1), 500);
            } else {
                mainModel.fetchNext(pageControl.getContext(), new ResponseCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        // isFree is reset before onLogout so a later checkUser can run even if no
                        // dialog is shown.
                        isFree = true;
                        onLogout(errorMsg);
                    }
                    @Override
                    public void onResponse(Object response) {
                        // If the page was destroyed while the request ran, the chain stops here
                        // and isFree stays false.
                        if (pageControl != null) {
                            checkToken();//校验有效性
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始登陆校验
     */
    private void checkToken() {
        mainModel.fetchMore(pageControl.getContext(), new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // isFree is reset first; a 401 with a live page goes to onLogout, and any other
                // code ends the chain through delay() with 0.
                isFree = true;
                //token过期,弹框登陆
                if (errorCode == 401 && pageControl != null) {
                    onLogout(errorMsg);
                } else {
                    delay(Observable.just(0), 500);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (pageControl != null) {
                    getUserInfo();
                }
            }
        });
    }

    /**
     * Also called on event 3270. Both success with a body and failure end in delay() with 0; a
     * null body ends the chain without a post, and isFree stays as it was.
     */
    public void getUserInfo() {
        mainModel.fetchUser(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                delay(Observable.just(0), 500);
            }
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    // The whole JSON body, as a string, is stored as the account name and saved
                    // with the login id.
                    String accountName = response.toString();
                    mCommonInfoProvider.setAccountName(accountName);
                    String loginid = "";
                    if (response.has("loginid")) {
                        loginid = response.get("loginid").getAsString();
                    }
                    // A missing or empty "loginid" skips saving to UserInfoStore, but the account
                    // name is still set on the provider.
                    if (!TextUtils.isEmpty(loginid)) {
                        UserInfoStore.save(loginid, accountName);
                    }
                    delay(Observable.just(0), 500);
                }
            }
        });
    }

    private void onLogout(String errorMsg) {
        // The dialog shows only when biometric login is on and the page still exists; otherwise
        // the failure ends with no dialog.
        if (mCommonInfoProvider.isBiometricEnabled() && pageControl != null) {
            mCommonInfoProvider.setFirstLaunch(false);
            // An empty error message is replaced by the login_expire string; confirming logs the
            // user out.
            DialogUtil.showMessageDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.login_expire) : errorMsg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EpointAppManager.getInstance().logout();
                }
            });
        }
    }

    @Override
    public void appHotStart() {
        // A successful response does nothing. On failure, codes 1010, 1000 and 1003 each show
        // their own dialog if the page is still alive; any other code is ignored.
        mainModel.fetchTabs(new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (errorCode == 1010 && pageControl != null) {
                    DialogUtil.showMessageDialog(pageControl.getContext(),AppContext.getApplication().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.main_equipment_data_del),"", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For code 1010, confirming ends the whole process rather than logging
                            // out.
                            System.exit(0);
                        }
                    });
                }
                if (errorCode == 1000 && pageControl != null) {
                    DialogUtil.showMessageDialog(pageControl.getContext(),AppContext.getApplication().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.main_equipment_lock),"", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(false);
                            EpointAppManager.getInstance().logout();
                        }
                    });
                }
                if (errorCode==1003 && pageControl != null) {
                    DialogUtil.showMessageDialog(pageControl.getContext(),AppContext.getApplication().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.main_equipment_people_prohibit),"", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(false);
                            EpointAppManager.getInstance().logout();
                        }
                    });
                }
            }
            @Override
            public void onResponse(JsonObject response) {

            }
        });

    }

    /**
     * 延迟后按传入的值发送事件，首次时再发送状态栏样式
     */
    public void delay(Observable<Integer> observable, long millis) {
        // The value is emitted after the delay and handled on an RxJava scheduler thread, not the
        // main thread, so the events are posted from a background thread.
        Disposable disposable = observable.delay(millis, TimeUnit.MILLISECONDS).map(integer -> {
            // Only 0 and 1 are handled: 0 posts event 4098 and 1 posts 4102; any other value is
            // mapped to "" with no side effect, and isFree is left as it was.
            if (integer == 0 || integer == 1) {
                if (integer == 0) {
                    EventBus.getDefault().post(new EventMessage(4098));
                } else {
                    EventBus.getDefault().post(new EventMessage(4102));
                }
                // This reset ends a checkUser chain, so the next check may start.
                isFree = true;
                if (isFirst) {
                    isFirst = false;
                    List<TabsBean> tabs = mainModel.getTabs();
                    // The selected index is checked against the list size: with 3 tabs, index 2
                    // posts the bar style of the third tab and index 3 posts nothing, though
                    // isFirst is already false.
                    if (tabs != null && mainModel.getSelectedTab() < tabs.size()) {
                        TabsBean tabsBean = tabs.get(mainModel.getSelectedTab());
                        EventMessage eventMessage = new EventMessage(4097);//设置状态栏颜色
                        Map<String, Object> map = new HashMap<>();
                        map.put("bartxtcolor", tabsBean.bartxtcolor);
                        map.put("android", tabsBean.android);
                        eventMessage.data = map;
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            }
            return "";
        }).subscribeOn(Schedulers.io()).subscribe();
        // After onDestroy the composite is null, so the new subscription is disposed at once and
        // the delayed post is dropped.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        } else {
            disposable.dispose();
        }
    }

    @Override
    public void getUnreadMessage() {
        if (mainModel != null) {
            mainModel.fetchSettings(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (response != null && response.has("messagenum")) {
                        // A missing field or a failed request leaves the view unchanged.
                        int unreadMessageCount = response.get("messagenum").getAsInt();
                        if (mainView != null) {
                            mainView.setUnreadCount(unreadMessageCount);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                }
            });
        }
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void setPageList(List<TabsBean> tabsList, int tabIndex) {
        mainModel.setTabs(tabsList,tabIndex);
    }

    @Override
    public PortalApi getMainModel() {
        return mainModel;
    }

    @Override
    public TabsBean getMainPage(int currentPosition) {
        TabsBean curTab =null;
        // Out-of-range or negative positions return null: with 3 tabs, position 3 or -1 gives null
        // and position 0 gives the first tab.
        if (mainModel.getTabs() != null && currentPosition >= 0 && currentPosition < mainModel.getTabs().size()) {
            curTab = mainModel.getTabs().get(currentPosition);
        }
        return curTab;
    }

    @Override
    public List<ServiceApplicationListBean> getServiceApplicationList() {
        return mainModel.getServiceApplicationList();
    }

    @Override
    public void onReceiveMsg(EventMessage eventMsg) {
        switch (eventMsg.type) {
            // Event 24580 routes the push operation with method "registerPush" using the
            // application context, so it does not need the page.
            case 24580:
                Map<String, String> params = new HashMap<>();
                params.put("method", "registerPush");
                Router.getInstance().routePathWithParams(AppContext.getApplication(), "epointpush.provider.operation", params, null);
                break;
            // Event 3270 fetches the user info again, which ends in a delayed post of 0 unless the
            // body is null.
            case 3270:
                getUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, finishes every activity except BztMainActivity. This happens only if the stack
     * holds a chat screen from the com.kook or com.quaralia.ccim.ui packages, or a
     * ChoosePersonActivity whose presenter's checkPermission returns true. An empty or one-item
     * list does nothing.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            List<Activity> activityList = EpointAppManager.getInstance().getActivityList();
            boolean havePermission = false;
            boolean havectp = false;
            // The loop stops before index 0, so the bottom activity is never checked. It scans
            // from the top down, so the lowest ChoosePersonActivity above index 0 sets
            // havePermission last: for a stack of [A, Choose(true), Choose(false)] the result is
            // true.
            for (int index = activityList.size() - 1; index > 0; index--) {
                Activity activity = activityList.get(index);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson") && activity instanceof ChoosePersonActivity) {
                    havePermission = ((ChoosePersonActivity) activity).getPresenter().checkPermission();
                }
                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    havectp = true;
                }
            }
            if (havectp || havePermission) {
                // ActivityHelper.reset() is called once before the finishing loop starts.
                ActivityHelper.reset();
                for (Activity activity : activityList) {
                    if (activity != null && !activity.isFinishing()) {
                        if (!(activity instanceof BztMainActivity)) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }
}
