/*
 * Sets up the whole app at startup and handles app-wide session events. attachBaseContext prepares
 * MMKV and the locale. onCreate then brings up the context, AppBoot URLs, logging, networking, the
 * image loader and the EventBus subscription; records, startup and module setup run only in the
 * main process. After that come plugins with the download manager, locale, page router, JS APIs,
 * monitoring, themes, and the logout action. onReceiveMsg turns posted EventMessage types into
 * relogin dialogs or toasts on the top activity. logout tears the session down in a fixed order,
 * ending with the login page and the release of IM, push and SSO. Subclasses replace
 * initPageRouter and the logout action.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.jsapi.WplAuthApi;
import com.quaralia.app.project.view.BztEditPasswordActivity;
import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.app.view.InitActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import app.ui.util.UserSessionManager;
import app.ui.util.DailyRecordLogger;
import app.ui.util.AppSettingKeys;
import app.ui.util.ProcessUtil;
import app.main.login.data.local.LoginCache;
import app.core.base.net.RestClient;
import app.core.net.DownloadSettings;
import app.core.net.SslHelper;
import app.core.net.OkHttpDownloadConnection;
import app.base.ConfigStore;
import app.base.AppContext;
import app.core.base.util.device.DeviceInfo;
import app.base.util.DensityUtil;
import app.core.base.common.BackgroundWarnDialog;
import app.frame.view.helper.ActivityHelper;
import app.service.ServiceLocator;
import app.widget.theme.bean.NbMarginBean;
import app.widget.theme.bean.ThemeManager;
import app.platform.frame.event.EventMessage;
import app.core.base.util.AppUtils2;
import shared.core.frame.util.toast.ToastUtil;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.net.api.SimpleServiceFactory;
import app.log.Logger;
import app.router.Router;
import app.jsapi.JsApiModule;
import app.locale.LocaleManager;
import app.main.peripheral.stats.StatisticsManager;
import app.main.monitor.SessionMonitor;
import app.main.monitor.AppMonitor;
import app.main.route.AppRouteRoot;
import app.startup.StartupHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppApplication extends PluginApplication {
    // 获取用户基础信息的接口
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Static so it can be called without an instance; a null context falls back to the application
     * from AppContext, so callers outside an activity can still open the login route.
     */
    public static void openLoginPage(Context context) {
        if (context == null) context = AppContext.getApplication();
        PageRouter.getsInstance().build("/activity/bztNewLogin").navigation(context);
    }

    /**
     * Order matters: the session monitor is cleared and the server token cancelled before local
     * state is reset. Only one push channel is unregistered, because "push" wins over "epointpush"
     * through the else-if. The "sso" permission is checked twice: first to cancel the server
     * token, and last to destroy the local SSO model once everything else is gone.
     */
    public final void logout(Context context) {
        SessionMonitor.getInstance().clear();

        if (commonInfoProvider.hasPermission("sso")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "cancelToken");
            Router.getInstance().routePathWithParams(context, "sso.provider.serverOperation", params, null);
        }
        if (commonInfoProvider.hasPermission("push")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterXG");
            params.put("issqueezed", "1"); // 是否挤号重登，0表示不是挤号重登，1表示是挤号重登
            Router.getInstance().routePathWithParams(getApplicationContext(), "push.provider.operation", params, null);
        } else if (commonInfoProvider.hasPermission("epointpush")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            params.put("issqueezed", "1"); // 是否挤号重登，0表示不是挤号重登，1表示是挤号重登
            Router.getInstance().routePathWithParams(getApplicationContext(), "epointpush.provider.operation", params, null);
        }
        ActivityHelper.reset();
        commonInfoProvider.logout();

        AppUtils2.reset(context);

        // 跳转登录
        openLoginPage(context);

        LoginCache.clear();

        // An empty IM provider name means no IM connection was opened, so the IM key removal and
        // provider logout are skipped.
        String loginSession = UserSessionManager.getInstance().getImProviderName();
        if (!TextUtils.isEmpty(loginSession)) { // 关闭 IM 长链接
            ConfigStore.INSTANCE.remove("IM_" + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "logout");
            Router.getInstance().routeAction(context, loginSession, "provider", "serverOperation", params, null);
        }
        if (commonInfoProvider.hasPermission("message")) { // 登出时候取消消息推送
            Map<String, String> action = new HashMap<>(1);
            action.put("method", "unRegisterMqttPush");
            Router.getInstance().routePathWithParams(context, "message.provider.serverOperation", action, null);
        }
        if (commonInfoProvider.hasPermission("sso")) {
            Map<String, String> param = new HashMap<>(1);
            param.put("method", "destroySsoModel");
            Router.getInstance().routePathWithParams(context, "sso.provider.localOperation", param, null);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // ConfigStore keeps the settings in MMKV, which must be set up before anything reads them.
        MMKV.initialize(base);
        // The base context is wrapped before the superclass attaches it, so resources resolved
        // from then on use the chosen locale.
        super.attachBaseContext(LocaleManager.INSTANCE.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the other steps because Logger, request logging and openLoginPage's null
        // fallback all read AppContext.
        AppContext.INSTANCE.init(this, false);
        // AppBoot 相关初始化
        initAppBoot();

        // Logging verbosity follows whether the build is debuggable.
        Logger.INSTANCE.init(AppContext.getDebuggable());

        // Without a global handler, RxJava 2 passes undeliverable errors to the thread's
        // uncaught-exception handler, which would crash the process; here they are only printed.
        RxJavaPlugins.setErrorHandler(e -> e.printStackTrace());

        // Assigned before any module can issue REST calls through RestClient.
        RestClient.INSTANCE = new SimpleServiceFactory();
        // The image caches that clearing the cache empties (other settings, mobileShieldNewApi) must exist first.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the main process uploads records, runs startup work and initializes modules; other
        // processes of the app skip these but still get plugins, routing and JS APIs below.
        if (ProcessUtil.isMainProcess(this)) {
            // The tenant id is used as the upload target, and the file limit is 15.
            RecordsConfig config = new RecordsConfig.Builder().setUploadUrl(commonInfoProvider.getTenantId())
                    .setMaxFile(15L).build();
            Records.init(config);

            StartupHelper.getInstance().init(this);

            initModules();
        }

        // Plugins come before the locale and router, so the router sees the provider actions they
        // register.
        initPlugins();
        LocaleManager.INSTANCE.applyLocale();
        initPageRouter();

        JsApiModule.registerBuiltInModules();
        JSBridge.registerApi(AuthApi.RegisterName, new WplAuthApi());

        // Stopped again in onTerminate.
        AppMonitor.getInstance().start();

        // Request logging is switched on only for debuggable builds.
        SimpleRequest.NEED_LOG = AppContext.getDebuggable();

        initThemes();

        // Lets library code trigger a full logout; the subclass replaces this action in its own
        // onCreate.
        EpointAppManager.getInstance().setLogoutAction(() -> logout(AppContext.getApplication()));

        // Only the resume callback does work: every resumed activity is reported to
        // SessionMonitor, and the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // nothing
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // nothing
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SessionMonitor.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // nothing
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // nothing
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // nothing
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // nothing
            }
        });
    }

    /**
     * Runs on the main thread because every branch may show a toast or dialog on the top activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Type 257 is handled as follows. With no top activity nothing happens, and on
        // InitActivity only a toast is shown. Otherwise the intent extra "Token401-showRelogin"
        // marks that this activity already shows the dialog. Example: two events arrive; the first
        // sets the extra and shows the dialog, the second reads true and returns; tapping the
        // button clears the extra and relaunches. If biometrics are disabled, the loading view is
        // hidden but no dialog appears.
        if (257 == eventMessage.type) {// 401

            Activity topActivity = ActivityHelper.getTopActivity();
            if (topActivity == null) {
                return;
            }
            if (topActivity instanceof InitActivity) {
                ToastUtil.show(getString(R.string.login_expired));
                return;
            }
            boolean isShown = topActivity.getIntent().getBooleanExtra("Token401-showRelogin", false);
            if (isShown) {
                return;
            }
            if (topActivity instanceof FrmBaseActivity) {
                ((FrmBaseActivity) topActivity).hideLoading();
            }
            if (commonInfoProvider.isBiometricEnabled()) {
                topActivity.getIntent().putExtra("Token401-showRelogin", true);// 返回时候可重复触发 receiver 进来,防止重复弹框
                DialogUtil.showAlert(topActivity, getString(R.string.prompt), getString(R.string.login_expired), false, (dialog, which) -> {
                    commonInfoProvider.setFirstLaunch(false); // 标识非首次登陆
                    topActivity.getIntent().putExtra("Token401-showRelogin", false);// 此页面再次进来时候恢复状态
                    EpointAppManager.getInstance().relaunch();
                });
            }
        } else if (258 == eventMessage.type) {
            if (!commonInfoProvider.isBiometricEnabled()) {
                return;
            }
            int titleRes = ResManager.getStringInt("ui_417_title");
            int messageRes = ResManager.getStringInt("ui_417_message");
            String title = titleRes != 0 ? getString(titleRes) : "";
            String message = messageRes != 0 ? getString(messageRes) : "";
            android.app.Activity topActivity = ActivityHelper.getTopActivity();
            if (topActivity == null) {
                return;
            }
            if (topActivity instanceof InitActivity) {
                ToastUtil.show(message);
                return;
            }
            // A null intent is replaced and set back on the activity, so the "kickedTokendDialog"
            // flag has somewhere to live for the next event.
            Intent intent = topActivity.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            topActivity.setIntent(intent);
            boolean isShown = intent.getBooleanExtra("kickedTokendDialog", false);
            if (isShown) {
                return;
            }
            intent.putExtra("kickedTokendDialog", true);
            if (topActivity instanceof FrmBaseActivity) {
                ((FrmBaseActivity) topActivity).hideLoading();
            }
            // Copied into a variable that is never reassigned because the lambda cannot capture
            // intent, which may be reassigned above.
            Intent dialogIntent = intent;
            DialogUtil.showAlert(topActivity, title, message, false, (dialog, which) -> {
                commonInfoProvider.setDebugMode(false);
                dialogIntent.putExtra("kickedTokendDialog", false);// 此页面再次进来时候恢复状态
                EpointAppManager.getInstance().relaunch();
            });
        } else if (8199 == eventMessage.type) {
            if (!commonInfoProvider.isBiometricEnabled()) {
                return;
            }
            commonInfoProvider.setDebugMode(false);
            try {
                Activity currentActivity = ActivityHelper.getTopActivity();
                AppUtils2.reset(currentActivity);
                if (currentActivity == null) {
                    return;
                }
                String message = getString(R.string.login_expired);
                Map<String, Object> tokenMap = eventMessage.params;
                if (tokenMap != null) {
                    Object msg = tokenMap.get("msg");
                    if (msg instanceof String) {
                        message = (String) msg;
                    }
                }
                if (TextUtils.equals(AppUtils2.getLoginActivityName(currentActivity), currentActivity.getClass().getName())) {
                    ToastUtil.showLong(message);
                    return;
                }

                DialogUtil.showAlert(currentActivity, currentActivity.getString(R.string.prompt), message, false, (dialog, which) -> {
                    EpointAppManager.getInstance().relaunch();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (8449 == eventMessage.type) {
            DeviceInfo.refresh(this);
        }
    }

    @Override
    public void onAppStateChanged(Activity ctx, boolean isForeground) {
        super.onAppStateChanged(ctx, isForeground);
        if (!isForeground) {// 后台
            DailyRecordLogger.logDeviceInfo("1");
            EventBus.getDefault().post(new EventMessage(3270));
        } else {// 前台
            EventBus.getDefault().postSticky(new EventMessage(3280));
        }
        SessionMonitor.getInstance().onStateChanged();
        AppUtils2.reset(ctx);
    }

    @Override
    public void onTerminate() {
        // Mirrors initPlugins, which registers the peripheral receiver under the same condition,
        // so unregister is never attempted for a receiver that was not registered.
        if (StatisticsManager.peripheralCount > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        AppReceiver.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppMonitor.getInstance().stop();
        super.onTerminate();
    }

    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        Records.flush();
        SessionMonitor.getInstance().onBackground();
        if (Build.VERSION.SDK_INT < 21) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof BztLoginActivity || currentActivity instanceof BztEditPasswordActivity) {
                BackgroundWarnDialog warnDialog = new BackgroundWarnDialog(this);
                warnDialog.setTitle(getString(R.string.warn_background));
                warnDialog.setContent(getString(R.string.warn_background));
                warnDialog.setIntent(AppUtils2.getLaunchIntent(this));
                warnDialog.show(0, "2");
            }
        }
    }

    /**
     * AppBootHelper is always initialized; the URLs are overridden only when the enable flag is
     * "1". Example: a platform URL ending in /ctx/rest/mobile becomes …/ctx/, giving
     * …/ctx/pluginjson/appboot and …/ctx/pluginjson. replace removes every occurrence, and a URL
     * without that segment only gets a trailing slash.
     */
    public void initAppBoot() {
        AppBootHelper.init(this);
        if (TextUtils.equals(getString(R.string.enable_default_appboot_path), "1")) {
            String platformStr = getString(R.string.platform_url);
            String baseUrl = platformStr.replace("/rest/mobile", "");
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            String checkJsonUrl = baseUrl + "pluginjson/appboot";
            String updateJsonUrl = baseUrl + "pluginjson";
            AppBootHelper.INSTANCE.setCheckJsonUrl(checkJsonUrl);
            AppBootHelper.INSTANCE.setUpdateJsonUrl(updateJsonUrl);
        }
    }

    /**
     * initComponents runs first. The statistics listener is added before the receiver registers,
     * so no broadcast arrives without it.
     */
    public void initPlugins() {
        initComponents();

        if (StatisticsManager.peripheralCount > 0) {
            PeripheralBroadcastReceiver.listeners.add(StatisticsManager.peripheralListener);
            PeripheralBroadcastReceiver.register(this);
        }
        AppReceiver.getInstance().register(this);

        // 初始化基于 OkHttp 的连接工厂，失败时退回默认连接
        DownloadConnection.Factory clientFactory = mgt -> {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(AppSettingKeys.CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(AppSettingKeys.WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.sslSocketFactory(SslHelper.getSslSocketFactory(), SslHelper.getTrustManager());
            builder.hostnameVerifier(SslHelper.getHostnameVerifier());
            try {
                return new OkHttpDownloadConnection(builder.build(), mgt);
            } catch (Exception e) {
                return new DownloadUrlConnection.Factory().create(mgt);
            }
        };
        OkDownload.Builder downloadManagerBuilder = new OkDownload.Builder(this);
        downloadManagerBuilder.connectionFactory(clientFactory);
        downloadManagerBuilder.downloadStrategy(new DownloadSettings());
        // Has to happen before anything calls OkDownload.with(), which would otherwise build a
        // default instance without this factory and strategy.
        OkDownload.setSingletonInstance(downloadManagerBuilder.build());
    }

    /**
     * Registers a single theme whose top bar is white with black text and a back icon. The dp
     * sizes are converted to pixels once at startup, so later density changes are not reflected.
     */
    public void initThemes() {
        List<ThemeBean> themeBeans = new ArrayList<>();
        ThemeBean themeBean = new ThemeBean();
        themeBean.themeId = "theme_default_black";
        themeBean.topbarBackground = R.color.white;
        themeBean.topbarBackImage = R.mipmap.nav_btn_back;
        themeBean.topbarButtonTextColor = R.color.black;
        themeBean.topbarTitleTextColor = R.color.black;
        NbMarginBean navMarginBean = new NbMarginBean();
        navMarginBean.leftMargin = DensityUtil.dp2px(8F);
        navMarginBean.backTextMargin = DensityUtil.dp2px(2F);
        navMarginBean.iconWidth = DensityUtil.dp2px(24F);
        navMarginBean.iconHeight = DensityUtil.dp2px(24F);
        navMarginBean.rightMargin = DensityUtil.dp2px(9F);
        navMarginBean.buttonPadding = DensityUtil.dp2px(14F);
        navMarginBean.buttonMinWidth = DensityUtil.dp2px(30F);
        navMarginBean.titleMargin = DensityUtil.dp2px(16F);
        navMarginBean.buttonSpacing = DensityUtil.dp2px(15F);
        themeBean.nbMarginBean = navMarginBean;
        themeBeans.add(themeBean);

        ThemeManager.getInstance().setThemes(themeBeans);
    }

    /**
     * Overridden by the subclass, which passes extra route names.
     */
    public void initPageRouter() {
        PageRouter.init(this, new AppRouteRoot());
    }

    /**
     * Invoked by class name through reflection, so there is no compile-time dependency on that
     * module; it runs only when IM is enabled for the user.
     */
    public void initRongySsl() {
        boolean hasImPermission = UserSessionManager.getInstance().isImEnabled();
        if (hasImPermission) {
            ReflectUtil.invokeMethod("com.quaralia.rongy.plugin.ApplicationLogic", "initRongySSL");
        }
    }
}
