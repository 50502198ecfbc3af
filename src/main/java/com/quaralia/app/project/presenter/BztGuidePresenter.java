/*
 * Drives the startup guide screen. It runs environment and APK hash checks plus an app config
 * request off the main thread, then moves on to login, or back, once both the checks and the
 * config are done. Two BehaviorSubjects carry those results: initInfo feeds initDataSubject, the
 * config callback feeds requestConfigSubject, and goLogin joins the two. Because a BehaviorSubject
 * replays its latest value, goLogin may subscribe before or after the values arrive. All
 * subscriptions are held in one CompositeDisposable that destroy disposes.
 */
package com.quaralia.app.project.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.AppApplication;
import com.quaralia.app.project.impl.IGuide;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import app.core.main.contract.GuideInitModel;
import app.login.impl.BaseService;
import app.home.callback.NavigationView;
import app.service.ServiceLocator;
import app.base.AppContext;
import app.base.ConfigStore;
import lib.mobile.frame.base.util.AppInfoUtil;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;
import lib.security.env.DeviceSecurityChecker;

public class BztGuidePresenter implements IGuide.IPresenter {

    public final NavigationView view;
    public final PageControl control;
    /**
     * After destroy disposes it, any disposable added later is disposed at once, as a disposed
     * CompositeDisposable does.
     */
    public final CompositeDisposable mCompositeDisposable;
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final GuideInitModel initModel;

    public long interval = 6;

    public BztGuidePresenter(NavigationView view, PageControl control) {
        this.view = view;
        this.control = control;
        mCompositeDisposable = new CompositeDisposable();
        initModel = new BaseService();
    }

    public final BehaviorSubject<Boolean> initDataSubject = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> requestConfigSubject = BehaviorSubject.create();

    public long getInterval() {
        return interval;
    }

    @Override
    public void goLogin() {
        // The two signals are joined with a logical AND, and only a true result navigates.
        // requestConfigSubject is fed true only by a successful requestAppConfig; a failed config
        // request ends in the error branch below.
        Disposable disposable = Observable.combineLatest(initDataSubject, requestConfigSubject, (b1, b2) -> b1 && b2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b) {
                        if (view != null) {
                            String cversion;
                            if (control != null) {
                                cversion = AppInfoUtil.getVersionName(control.getContext());
                            } else cversion = "";
                            // The current version name is saved before leaving; with no control it
                            // is saved as an empty string.
                            ConfigStore.INSTANCE.putString("ejs_currentVersion", cversion);
                            // When biometric login is enabled the screen calls goBack instead of
                            // goLogin.
                            if (mCommonInfoProvider.isBiometricEnabled()) view.goBack();
                            else view.goLogin();
                        }
                    }
                }, throwable -> {
                    // An error in either subject, such as a failed config request, ends here: the
                    // init status page opens and this page is closed.
                    PageRouter.getsInstance().build("/activity/initstatus").navigation();
                    finish();
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void start() {
        // Module setup runs only when the application is an AppApplication.
        Application application = AppContext.getApplication();
        if(application instanceof AppApplication){
            AppApplication app = (AppApplication) application;
            app.initModules();
            app.initRongySsl();
        }
        // control must be non-null here. initInfo runs only when the intent's isInitData extra is
        // true; without it neither subject is fed and goLogin never navigates.
        Intent intent = control.getActivity().getIntent();
        boolean isInitData = intent.getBooleanExtra("isInitData", false);
        if (isInitData) initInfo();
    }

    @Override
    public void destroy() {
        mCompositeDisposable.dispose();
    }

    public void finish() {
        if (control != null) {
            control.hideLoading();
            control.getActivity().finish();
            control.closePage();
        }
    }

    public void initInfo() {
        Disposable disposable = Observable.just(1)
                .map(i -> {
                    // The checks run in order, and one that throws skips the rest. In that case no
                    // config request is sent and initDataSubject is never fed.
                    checkSafeEnvironment();
                    //检测hash值
                    chechApkHash();
                    //请求数据
                    requestAppConfig();
                    // True is emitted once the config request is sent, not when it answers; the
                    // answer reaches goLogin through requestConfigSubject.
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(initDataSubject::onNext, throwable -> {
                    // The thrown message, such as the hash or unsafe-device warning, is passed to
                    // openPage. An exception with an empty message is dropped silently.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        if (view != null) {
                            view.openPage(throwable.getMessage());
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void chechApkHash() throws Exception {
        Application application = AppContext.getApplication();
        // The check runs only when the app_checkhash_enable resource reads "1".
        if ("1".equals(application.getString(R.string.app_checkhash_enable))) {
            String appHash = ConfigStore.INSTANCE.getString("app-apk-hash");
            String session = AppInfoUtil.getApkHash(application);
            // This is a substring test: it passes when the computed hash appears anywhere in the
            // saved app-apk-hash value.
            if (!appHash.contains(session)) {
                throw new Exception(application.getString(R.string.warn_hash_wrong));
            }
        }
    }

    //检查登录环境安全
    public void checkSafeEnvironment() throws Exception {
        Context context = AppContext.getApplication();
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {
            // One of the three checks reporting risk is enough, and evaluation stops at the first
            // that does.
            if (DeviceSecurityChecker.detectRisk(context, null) || DeviceSecurityChecker.detectSystemRisk() || DeviceSecurityChecker.detectRuntimeRisk()) {
                throw new Exception(context.getString(R.string.warn_device_unsafe));
            }
        }
    }

    public void requestAppConfig() {
        initModel.requestAppConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object data) {
                requestConfigSubject.onNext(true);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                // onError ends the subject, so a later success cannot feed it, and goLogin reaches
                // its error branch instead.
                requestConfigSubject.onError(new Exception(errorInfo));
            }
        });
    }

}
