package com.quaralia.app.v820.init;

import com.frm.app.contract.InitView;
import com.frm.app.contract.PrivacyInfo;
import com.google.gson.JsonObject;
import com.quaralia.app.impl.IInit;

import java.io.File;

import app.core.main.contract.GuideInitModel;
import app.login.impl.BaseService;
import app.net.ResponseCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import lib.mobile.ui.page.control.PageControl;

/**
 * The launch engine: loads the app's start parameters, then {@link #goNextActivity()} decides where to go
 * and sends it through {@link #requestAppConfigSubject}: 0 opens the next page (main), 1 the login page.
 * While an opened advertisement holds the launch ({@link #jumpAdvertiseDeal()}), the decision waits until
 * {@link #recoverJumpAdvertiseDeal()} or a tap on "skip".
 */
public class InitPresenterV8 implements IInit.IPresenter {

    public InitView initView;
    public PageControl pageControl;
    public final GuideInitModel initModel;
    /** Set once the start parameters arrived and the next page was chosen. */
    public boolean appParamsObtainSuccessFlag = false;
    public final Subject<Integer> requestAppConfigSubject = PublishSubject.create();
    public Disposable requestAppConfigDisposable;

    /** True while the advertisement opened from the launch picture holds the launch. */
    public boolean advertiseHeld = false;
    /** The decision that arrived while held, or null. */
    public Integer pendingNext;

    public InitPresenterV8(InitView initView, PageControl pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        this.initModel = new BaseService();
        requestAppConfigDisposable = requestAppConfigSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {
                    if (advertiseHeld) {
                        pendingNext = next;
                    } else {
                        route(next);
                    }
                });
    }

    public void route(int next) {
        if (initView == null) {
            return;
        }
        if (next == 0) {
            initView.navigateNext();
        } else {
            initView.goLogin();
        }
    }

    @Override
    public void start() {
        initModel.loadAppConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object data) {
                goNextActivity();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (initView != null) {
                    initView.onInitFailed();
                }
            }
        });
    }

    /** Chooses the next page once: main when logged in, else login. */
    public void goNextActivity() {
        if (appParamsObtainSuccessFlag) {
            return;
        }
        appParamsObtainSuccessFlag = true;
        requestAppConfigSubject.onNext(initModel.isLogin() ? 0 : 1);
    }

    /** The launch picture's advertisement was opened: hold the launch. */
    public void jumpAdvertiseDeal() {
        advertiseHeld = true;
    }

    /** Go on with the launch after the advertisement. */
    public void recoverJumpAdvertiseDeal() {
        advertiseHeld = false;
        if (pendingNext != null) {
            int next = pendingNext;
            pendingNext = null;
            route(next);
        }
    }

    @Override
    public void clickOnJump() {
        recoverJumpAdvertiseDeal();
    }

    /** The V8 launch shows the configured advertisement image (InitActivity.loadAdvertise), no file. */
    @Override
    public File getLanuchPicFile() {
        return null;
    }

    @Override
    public boolean getIsFull() {
        return true;
    }

    @Override
    public void appHotStart() {
        initModel.reportHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
            }
        });
    }

    @Override
    public void showPrivacy(PrivacyInfo privacyInfo, String agreeHtmlUrl, String privacyHtmlUrl) {
    }

    @Override
    public void onDestroy() {
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
        initView = null;
        pageControl = null;
    }
}
