/*
 * Runs the guide screen's startup work and decides where to go once it finishes. start runs
 * initInfo when the launching intent has isInitData set. initInfo performs the device safety
 * check, the APK hash check and the config request, then emits true on initDataSubject; the config
 * callback emits on requestConfigSubject. goLogin, triggered from the view, feeds both values into
 * a lambda that is true only when both are true. On true it sends a logged-in user to enterApp and
 * everyone else to the login page.
 */
package com.quaralia.app.project.widget.guide;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import lib.frame.app.model.GuideModel;
import lib.frame.app.impl.GuideModelImpl;
import lib.frame.app.view.launch.guide.GuideView;
import app.base.AppContext;
import lib.frame.base.util.CacheUtil;
import app.platform.framework.base.util.DeviceUtil;
import app.net.ResponseCallback;
import app.service.ServiceLocator;
import lib.frame.ui.page.control.GuideControl;
import lib.security.env.SafeEnvChecker;

import b.b_2;
import l.k_2;

public class GuidePresenter
        implements IGuide.IPresenter {

    public final GuideModel initModel;

    /**
     * 控制器
     */
    public final GuideControl control;

    /**
     * 视图
     */
    public final GuideView view;

    public final f.a.v.a mCompositeDisposable;

    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public long interval = 6;

    public final b_2<Boolean> initDataSubject = b_2.d0();

    public final b_2<Boolean> requestConfigSubject = b_2.d0();

    public GuidePresenter(GuideView view, GuideControl control) {
        this.view = view;
        this.control = control;
        this.mCompositeDisposable = new f.a.v.a();

        this.initModel = new GuideModelImpl();
    }

    /**
     * Skipped unless the app_checkhash_enable string is "1". Otherwise the local APK hash must
     * appear as a substring of the cached app-apk-hash value, or an exception carrying
     * warn_hash_wrong is thrown.
     */
    public void chechApkHash() throws Exception {
        Application context = AppContext.get();
        //证书校验不开启时，不进行证书校验
        if (!"1".equals(context.getString(R.string.app_checkhash_enable))) {
            return;
        }
        String localHashValue = DeviceUtil.getApkHash(context);
        //从缓存获取所有的hash
        String totalHash = CacheUtil.instance.get("app-apk-hash");
        boolean stat = totalHash.contains(localHashValue);
        if (!stat) {
            throw new Exception(context.getString(R.string.warn_hash_wrong));
        }
    }

    public void checkSafeEnvironment() throws Exception {
        Context context = AppContext.get();
        if(!TextUtils.equals("1",context.getString(R.string.app_env_check))){
            //该功能未开启
            return;
        }
        // Any one of tampering, root or emulator detection is enough to fail; the exception
        // message becomes the dialog text shown by initInfo's error handler.
        if (SafeEnvChecker.isTampered(context,null) || SafeEnvChecker.isRooted() || SafeEnvChecker.isEmulator()) {
            throw new Exception(context.getString(R.string.warn_device_unsafe));
        }
    }

    @Override
    public void destroy() {
        mCompositeDisposable.b();
    }

    public void finish() {
        // If control is null, nothing is hidden or closed.
        if (control != null) {
            control.hideLoading();
            control.getActivity().finish();
            control.closePage();
        }
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public void goLogin() {
        // 初始化数据和配置都完成后：已登录进入应用，否则进入登录页；出错时进入初始化状态页
        f.a.v.b_2 subscription = k_2.d(initDataSubject, requestConfigSubject, (m1, m2) -> m1 && m2)
                .S(f.a.b0.a.b())
                .I(f.a.u.b.a.a()).P(isSuccess -> {
                    // A false combined value, or a null view, leaves the screen as it is.
                    if (isSuccess && view != null) {
                        String versionName = "";
                        if (control != null) {
                            // The version name is cached even when empty, which happens when
                            // control is null.
                            versionName = DeviceUtil.getVersionName(control.getContext());
                        }
                        CacheUtil.instance.put("ejs_currentVersion", versionName);
                        if (mCommonInfoProvider.isLoggedIn()) {
                            view.enterApp();
                        } else {
                            view.goLogin();
                        }
                    }
                }, e -> {
                    // An error sends the user to the init status page and closes the guide screen
                    // through finish.
                    PageRouter.getsInstance().build("/activity/initstatus").navigation();
                    finish();
                });
        mCompositeDisposable.d(subscription);
    }

    public void initInfo() {

        f.a.v.b_2 subscription = k_2.G(1)
                .H(v -> {
                    // The checks run in order and throw on failure, so a failing check stops
                    // before requestAppConfig and true is never emitted on initDataSubject.
                    checkSafeEnvironment();
                    chechApkHash();
                    requestAppConfig();
                    return true;
                })
                .S(f.a.b0.a.b())
                .P(initDataSubject::onNext,
                        e -> {
                            // Errors without a message are dropped silently; with a message, the
                            // view shows it in a dialog.
                            if (!TextUtils.isEmpty(e.getMessage()) && view != null) {
                                view.showError(e.getMessage());
                            }
                        });

        mCompositeDisposable.d(subscription);

    }

    public void requestAppConfig() {
        initModel.loadConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object object) {
                // The config result reaches requestConfigSubject only here; a failure is reported
                // as an error carrying the server message.
                requestConfigSubject.onNext(true);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetails) {
                requestConfigSubject.onError(new Exception(message));
            }
        });
    }

    @Override
    public void start() {
        // The extra defaults to false, so only launches through BztGuideActivity.go, which sets
        // it, run initInfo.
        boolean isInitData = control.getActivity().getIntent().getBooleanExtra("isInitData", false);
        if (isInitData) {
            initInfo();
        }
    }
}
