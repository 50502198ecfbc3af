/*
 * Drives the start-up screen: on creation it decides whether the launch came from another app,
 * then either forwards that app's request and closes, or shows a one-time privacy dialog before a
 * boot check. The boot check asks for the required permissions. Once they are granted, it records
 * the launch, restores or backs up files, and then either opens the guide or starts the activity's
 * presenter. If they are declined through the settings dialog, start-up goes on without that
 * recording. When the page control attaches it jumps to the new login page, and when it detaches
 * it picks the fingerprint, gesture or main page, carrying share data or third-app extras along.
 * ConfigStore keys hold the state shared between these steps.
 */
package com.quaralia.app.project.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.app.project.bean.MessageFromThirdApp;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.view.InitActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.cert.bzt.AppUtils;
import app.cert.bzt.PermissionConst;
import app.cert.bzt.ZipUtils;
import app.dialog2.PrivacyAgreementDialog;
import app.frame.main.security.SecurityGestureConfig;
import app.frame.main.share.data.ShareDataManager;
import app.frame.base.application.AppContextHolder;
import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.core.base.util.AppUtils2;
import app.base.LogUtils;
import app.base.util.PermissionHelper;
import app.log.Logger;
import app.service.ServiceLocator;
import app.net.ResponseCallback;
import app.router.Router;
import lib.mobile.ui.page.control.PageControl;
import app.frame.ui.login.fingerprint.FingerprintLoginStore;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.locale.LocaleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BztInitActivityProvider implements IInitActivityProvider {

    /**
     * Looked up once at construction; the biometric flag it reports gates both third-party
     * handlers.
     */
    public final ICommonInfoProvider commonInfoProvider;
    /**
     * Created lazily by setupInitView and reused while this provider lives.
     */
    public PrivacyAgreementDialog checkSecretDialog;
    /**
     * Prefix for the scheme log lines.
     */
    public String logTag = "Scheme";

    public BztInitActivityProvider() {
        commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    /**
     * The flag getters below return fixed answers, so every decision they feed is constant for
     * this provider.
     */
    @Override
    public boolean isPrivacyAccepted(){
        return true;
    }
    @Override
    public boolean isLaunchBlocked() {
        return true;
    }
    
    @Override
    public void onActivityCreated(InitActivity activity, Bundle savedInstanceState) {
        // 判断是否是第三方app进入
        boolean isFromThirdApp = false;
        // Without BROUGHT_TO_FRONT, the launch counts as third-party only when this activity is
        // not the task root yet was started as a launcher main entry; with the flag it always
        // counts. An app that is already alive then overrides both cases, so the normal start flow
        // continues.
        if (((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0)) {
            if (!activity.isTaskRoot() && activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(activity.getIntent().getAction())) {
                isFromThirdApp = true;
            }
        } else {
            isFromThirdApp = true;
        }
        if (isFromThirdApp && EpointAppManager.getInstance().isAppAlive()) {
            isFromThirdApp = false;
        }

        // Written on every creation, before either branch of setupInitView.
        ConfigStore.INSTANCE.putString("is_from_initActivity", "1");

        // 设置基础布局和配置
        setupInitView(activity, isFromThirdApp);
    }

    @Override
    public void onActivityInit(InitActivity activity) {
    }

    @Override
    public void onActivityStopped(InitActivity activity) {
        // 默认实现：空，子类可以覆写
    }

    @Override
    public void onActivityDestroyed(InitActivity activity) {
        // 处理从第三方应用返回
        handleThirdAppIntent(activity);
    }

    @Override
    public void onActivityResumed(InitActivity activity) {
    }

    @Override
    public void onActivityPaused(InitActivity activity) {
        // 默认实现：空，子类可以覆写
    }

    @Override
    public void onPermissionsResult(InitActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 处理权限申请结果
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE) {
            try {
                // Granted: record the launch, ask the location provider once, and continue
                // start-up right after the request is sent rather than inside the callback.
                if (PermissionHelper.hasPermissions(activity.getContext(), PermissionConst.REQUIRED_PERMISSIONS)) {
                    // 如果已有存储权限，记录app启动
                    recordAppLaunch(activity.getContext());
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "location");
                    Router.getInstance().routePathWithParams(activity.getContext(), "baidumap.provider.location", params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject location) {
                            // The home tab comes up after the start, so the position stays for it (sticky), as a
                            // message class of its own, which the app's other sticky message does not replace.
                            Map<String, Object> position = new HashMap<>();
                            // Both coordinates are stored as strings under lat and lng.
                            position.put("lat", location.get("latitude").getAsString());
                            position.put("lng", location.get("longitude").getAsString());
                            EventBus.getDefault().postSticky(new EventMessage(2162688, position) {
                            });
                        }

                        @Override
                        public void onFailure(int code, String message, JsonObject data) {
                        }
                    });
                    checkFirstUseAndStart(activity);
                }
                // Checked again instead of using else; when permissions are still missing, the
                // dialog offers the settings page or continuing without them.
                if (!PermissionHelper.hasPermissions(activity.getContext(), PermissionConst.REQUIRED_PERMISSIONS)) {
                    showPermissionDialog(activity, com.quaralia.baidumap.R.string.permission_storage);
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the checks or routing is printed and this step
                // ends there.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean isGuestMode() {
        return true;
    }

    @Override
    public boolean isUpdateRequired() {
        return true;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    @Override
    public boolean isOfflineAllowed() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isSplashEnabled() {
        return false;
    }

    @Override
    public void onActivityEvent(InitActivity activity, EventMessage event) {
    }

    @Override
    public void onControlAttached(PageControl pageControl) {
        // Attaching the control always sends the user to the new login page with an update check
        // and closes this screen.
        PageRouter.getsInstance() .build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();
        pageControl.getActivity().finish();
    }

    @Override
    public void onControlDetached(PageControl pageControl) {
        // Precedence is fingerprint login, then gesture login, then direct routing; share data
        // makes the unlock screen go on to the send-to page instead of the main page.
        if (FingerprintLoginStore.INSTANCE.isEnabled()) {
            if (ShareDataManager.getInstance().hasShareData()) {
                PageRouter.getsInstance() .build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance() .build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/mainActivity").navigation();
            }
        } else if (GesturePasswordStore.INSTANCE.isEnabled()) {
            if (ShareDataManager.getInstance().hasShareData()) {
                // SecurityGestureConfig chooses between the two gesture screens; both get the same
                // next page.
                if (SecurityGestureConfig.isEnabled()) {
                    PageRouter.getsInstance() .build("/activity/securityGestureLoginActivity")
                            .withString("nextPageBuild", "/activity/sendto")
                            .navigation();
                } else {
                    PageRouter.getsInstance() .build("/activity/gestureLoginActivity")
                            .withString("nextPageBuild", "/activity/sendto")
                            .navigation();
                }
            } else {
                if (SecurityGestureConfig.isEnabled()) {
                    PageRouter.getsInstance() .build("/activity/securityGestureLoginActivity")
                            .withString("nextPageBuild", "/activity/mainActivity")
                            .navigation();
                } else {
                    PageRouter.getsInstance() .build("/activity/gestureLoginActivity")
                            .withString("nextPageBuild", "/activity/mainActivity")
                            .navigation();
                }
            }
        } else {
            // Without a lock, a URI in the intent wins over the url extra, which wins over the
            // mobile extra.
            if (pageControl.getActivity().getIntent().getData() != null) {
                handleSchemeUri((InitActivity) pageControl.getActivity());
            } else if (pageControl.getActivity().getIntent().hasExtra("url")) {
                PageRouter.getsInstance() .build("/activity/mainActivity")
                        .withString("url", pageControl.getActivity().getIntent().getStringExtra("url")).withInt("fromlogin", 0).navigation();
            } else if (pageControl.getActivity().getIntent().hasExtra("mobile")) {
                PageRouter.getsInstance() .build("/activity/mainActivity")
                        .withString("mobile", pageControl.getActivity().getIntent().getStringExtra("mobile"))
                        .withString("pageno", pageControl.getActivity().getIntent().getStringExtra("pageno"))
                        .withString("params", pageControl.getActivity().getIntent().getStringExtra("params")).withInt("fromlogin", 0).navigation();
                // Stored after navigation: where to return to and the caller's name, under the
                // same keys handleThirdAppIntent writes from extras.
                ConfigStore.INSTANCE.putString("back_package_name", pageControl.getActivity().getIntent().getStringExtra("packagename"));
                ConfigStore.INSTANCE.putString("form_app_name", pageControl.getActivity().getIntent().getStringExtra("app_name"));
            } else {
                PageRouter.getsInstance() .build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
            }
        }
        // Every branch ends by finishing the init activity.
        pageControl.getActivity().finish();
    }

    /**
     * 设置初始化视图
     */
    public void setupInitView(InitActivity activity, boolean isFromThirdApp) {
        // These config values are written before the third-party check, so both paths see them.
        activity.setLayout(R.layout.wpl_init_activity);
        ConfigStore.INSTANCE.putString("is_in_mq", "0");
        ConfigStore.INSTANCE.putString("ejs_bzt_current_language_type", LocaleManager.INSTANCE.getCurrentLocaleName());
        // The extra parameters are initialised only when ejs_isByt is exactly "1".
        if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
            AppUtils.initBztParams();
        }

        // The third-party path forwards the request and finishes before the presenter or view is
        // set up, so nothing below runs.
        if (isFromThirdApp) {
            handleThirdAppIntent(activity);
            activity.finish();
            return;
        }

        // 初始化presenter
        activity.initPresenter();
        activity.initView();

        // Any value other than "1", a missing one included, shows the privacy dialog.
        if (!TextUtils.equals(ConfigStore.INSTANCE.getString("bzt_user_init_check_secret"), "1")) {
            if (checkSecretDialog == null) {
                checkSecretDialog = new PrivacyAgreementDialog(activity.getContext());
                // Refusing ends the whole process.
                checkSecretDialog.setRefuseListener(() -> System.exit(0));
                checkSecretDialog.setAgreeListener(() -> {
                    // The acceptance is saved before the boot check, so later starts skip the
                    // dialog.
                    ConfigStore.INSTANCE.putString("bzt_user_init_check_secret", "1");
                    startBootCheck(activity);
                });
            }
            checkSecretDialog.show();
        } else {
            // 启动boot检查
            startBootCheck(activity);
        }
    }

    /**
     * 处理第三方应用intent
     */
    public void handleThirdAppIntent(InitActivity activity) {
        // Nothing is forwarded when biometric support is off or there is no intent.
        if (!commonInfoProvider.isBiometricEnabled() || activity.getIntent() == null) {
            return;
        }
        MessageFromThirdApp demo = new MessageFromThirdApp();
        // Extras take priority over the intent's URI. Both fill the same message fields, but the
        // caller's name comes from app_name in extras and from sourceTitle in the URI.
        if (activity.getIntent().hasExtra("mobile")) {
            demo.mobile = activity.getIntent().getStringExtra("mobile");
            demo.pageno = activity.getIntent().getStringExtra("pageno");
            demo.params = activity.getIntent().getStringExtra("params");
            ConfigStore.INSTANCE.putString("back_package_name", activity.getIntent().getStringExtra("packagename"));
            ConfigStore.INSTANCE.putString("form_app_name", activity.getIntent().getStringExtra("app_name"));
            // A plain post, not sticky, so only subscribers registered at this moment receive it.
            EventBus.getDefault().post(demo);
        } else {
            Uri uri = activity.getIntent().getData();
            // With no extras and no URI, nothing is posted.
            if (uri == null) {
                return;
            }
            demo.mobile = uri.getQueryParameter("mobile");
            demo.pageno = uri.getQueryParameter("pageno");
            demo.params = uri.getQueryParameter("params");
            ConfigStore.INSTANCE.putString("back_package_name", uri.getQueryParameter("packagename"));
            ConfigStore.INSTANCE.putString("form_app_name", uri.getQueryParameter("sourceTitle"));
            EventBus.getDefault().post(demo);
        }
    }

    /**
     * 处理scheme URI
     */
    public void handleSchemeUri(InitActivity activity) {
        // Returns silently when biometric support is off; onControlDetached then finishes the init
        // screen without opening any page.
        if (!commonInfoProvider.isBiometricEnabled()) {
            return;
        }
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return;
        }
        String param = uri.getQueryParameter("url");
        // A non-empty url parameter opens the main page with it, and the other parameters are
        // ignored.
        if (!TextUtils.isEmpty(param)) {
            PageRouter.getsInstance() .build("/activity/mainActivity").withString("url", param).withInt("fromlogin", 0).navigation();
        } else {
            String url = uri.toString();
            // Each URI part is logged separately under the Scheme tag.
            Logger.logInfo(() -> logTag + "  url: " + url);

            String scheme = uri.getScheme();
            Logger.logInfo(() -> logTag + "  scheme: " + scheme);

            String host = uri.getHost();
            Logger.logInfo(() -> logTag + "  host: " + host);

            int port = uri.getPort();
            Logger.logInfo(() -> logTag + "  port: " + port);

            String path = uri.getPath();
            Logger.logInfo(() -> logTag + "  path: " + path);

            List<String> pathSegments = uri.getPathSegments();
            Logger.logInfo(() -> logTag + "  pathSegments: " + pathSegments);

            String query = uri.getQuery();
            Logger.logInfo(() -> logTag + "  query: " + query);


            String mobile = uri.getQueryParameter("mobile");
            String pageno = uri.getQueryParameter("pageno");
            String params = uri.getQueryParameter("params");
            String packagename = uri.getQueryParameter("packagename");
            String sourceTitle = uri.getQueryParameter("sourceTitle");

            routeSchemeParams(activity.pageControl, pageno, mobile, params, packagename, sourceTitle);
        }

    }

    /**
     * 路由scheme参数
     */
    public void routeSchemeParams(PageControl pageControl, String pageno, String mobile, String params, String packagename, String sourceTitle) {
        // pageno 100 only logs a string resource and opens nothing.
        if (TextUtils.equals("100", pageno)) {
            Logger.logError(() -> logTag + pageControl.getContext().getString(R.string.bzt_init_zfb_face_return));
            return;
        }
        // pageno 2 forwards the caller's values: for example pageno=2&mobile=X opens the main page
        // with those values, while pageno=2 without mobile only shows a toast.
        if (TextUtils.equals("2", pageno)) {
            Logger.logInfo(() -> logTag + "  sourceTitle: " + sourceTitle);


            // Stored early so the return package is set even when mobile is missing; the write
            // after navigation stores packagename again, null included.
            if (packagename != null && !TextUtils.isEmpty(packagename)) {
                ConfigStore.INSTANCE.putString("back_package_name", packagename);
            }
            if (mobile == null) {
                pageControl.toast("mobile is null");
                return;
            }
            PageRouter.getsInstance() .build("/activity/mainActivity")
                    .withString("mobile", mobile)
                    .withString("pageno", pageno)
                    .withString("params", params).withInt("fromlogin", 0).navigation();
            ConfigStore.INSTANCE.putString("back_package_name", packagename);
            ConfigStore.INSTANCE.putString("form_app_name", sourceTitle);
        } else {
            // Any other pageno, null included, opens the main page with no extras but fromlogin.
            PageRouter.getsInstance() .build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
        }
    }

    /**
     * 检查首次使用并启动
     */
    public void checkFirstUseAndStart(InitActivity activity) {
        // Example: with not_first_use_app empty, stored version A and installed version B, the
        // guide opens and this screen closes; if the versions match or the flag is set, the
        // presenter starts instead.
        String current_version = ConfigStore.INSTANCE.getString("current_version");
        String app_version = AppUtils2.getVersionName(activity.getContext());
        // 如果首次安装App,并且app版本不一致的情况下,就判断为首次登录
        if (TextUtils.isEmpty(ConfigStore.INSTANCE.getString("not_first_use_app")) && !TextUtils.equals(current_version,
                        app_version)) {
            PageRouter.getsInstance().build("/activity/guideActivity/new").withBoolean("isInitData", true).navigation();
            activity.finish();
        } else {
            activity.presenter.start();
        }
    }

    /**
     * 显示权限提示对话框
     */
    public void showPermissionDialog(InitActivity activity, int resId) {
        // Confirm opens the app settings and closes this screen; the other button continues
        // start-up without recording the launch.
        DialogUtil.showConfirmDialog(activity.getContext(), activity
                .getString(resId), (dialogInterface, i) ->
        {
            PermissionHelper.openAppSettings(activity.getContext());
            activity.finish();
        }, (dialog, which) -> {
            // 若权限不通过先继续登录
            checkFirstUseAndStart(activity);
        });
    }

    /**
     * 记录应用首次启动
     */
    public void recordAppLaunch(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
            // Defaults to true, so a fresh install takes the first-run branch.
            Boolean isFirstRun = sharedPreferences.getBoolean("FIRSTStart", true);
            if (isFirstRun) {
                // commit writes synchronously, so the flag is saved before the restore runs.
                sharedPreferences.edit().putBoolean("FIRSTStart", false).commit();
                LogUtils.log("devlog", "onCreate:第一次安装App ");
                ZipUtils.restoreFromBackup(context);
            } else {
                LogUtils.log("devlog", "onCreate:第n次打开App ");
            }
            // Backup runs whenever the stored last version differs from the installed one and then
            // records the installed version, so it happens once per version change.
            if (!ConfigStore.INSTANCE.getString("ejs_lastappversion").equals(AppUtils2.getVersionName(context))) {
                ZipUtils.backupFiles(AppContextHolder.getInstance().getApplicationContext());
                ConfigStore.INSTANCE.putString("ejs_lastappversion", AppUtils2.getVersionName(context));
            }
        } catch (Exception e2) {
            // Any failure in restore or backup is printed and start-up goes on.
            e2.printStackTrace();
        }
    }

    /**
     * 启动boot检查
     */
    public void startBootCheck(InitActivity activity) {
        // These flags are set on each boot check, and bzt_user_check_secret is cleared to empty.
        ConfigStore.INSTANCE.putString("ejs_isFirstOpenApp", "1");
        ConfigStore.INSTANCE.putString("isOpenAppFirst", "1");
        ConfigStore.INSTANCE.putString("bzt_user_check_secret", "");
        AppBootHelper.checkBoot(activity, (result) -> {
            // Missing permissions trigger a request whose result returns through
            // onPermissionsResult with the same request code; otherwise start-up continues here.
            if (!PermissionHelper.hasPermissions(activity.getContext(), PermissionConst.REQUIRED_PERMISSIONS)) {
                PermissionHelper.requestPermissions(activity.getContext(), PermissionConst.REQUIRED_PERMISSIONS, PermissionHelper.PERMISSION_REQUEST_CODE);
            } else {
                // 记录app启动
                recordAppLaunch(activity.getContext());
                checkFirstUseAndStart(activity);
            }
            // The callback type expects a return value, so null is returned.
            return null;
        });
    }
}
