/*
 * Handles the startup screen's lifecycle callbacks. onCreate decides whether the launch is
 * external, and setupActivity builds the page and waits for consent to the security statement.
 * startBootCheck then runs the boot check and the storage permission request, and goToGuideOrStart
 * either shows the guide or starts the activity's launch task. goNextPage picks fingerprint,
 * gesture or direct entry to the main page, carrying share, scheme or intent extras along. Scheme
 * links are either routed by handleSchemeUri or reposted as a SchemeEvent on the EventBus by
 * handleExternalIntent, with state kept in LocalKVUtil keys, SharedPreferences and FrameConfig.
 */
package com.quaralia.app.project.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.view.InitActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import lib.mobile.app.custom.util.AppInitUtil;
import lib.mobile.app.custom.util.BytUtil;
import lib.mobile.app.custom.util.CustomConstants;
import lib.mobile.app.custom.util.SchemeEvent;
import lib.mobile.app.custom.widget.SecretDialog;
import lib.mobile.app.security.SecurityUtil;
import lib.mobile.app.share.manager.ShareManager;
import lib.mobile.frame.app.FrameApp;
import lib.mobile.frame.config.FrameConfig;
import lib.mobile.frame.event.FrameEvent;
import lib.mobile.frame.util.LocalKVUtil;
import lib.mobile.frame.util.common.AppUtil;
import app.sof.params.LogUtil;
import lib.mobile.frame.util.permission.PermissionUtil;
import lib.mobile.language.core.LanguageHelper;
import app.log.Logger;
import lib.mobile.service.provider.ProviderManager;
import lib.mobile.ui.login.finger.FingerLoginHelper;
import lib.mobile.ui.login.gesture.GestureLoginHelper;
import lib.mobile.ui.page.control.IPageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InitActivityProvider implements IInitActivityProvider {
    /**
     * Looked up once at construction; its isSchemeEnabled flag gates every scheme path in this
     * class.
     */
    public final ICommonInfoProvider commonInfoProvider = ProviderManager.getProvider(ICommonInfoProvider.class);

    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    @Override
    public boolean enablePermissionCheck() {
        return true;
    }

    @Override
    public void onResume(InitActivity initActivity) {

    }

    @Override
    public void onStart(InitActivity initActivity) {

    }

    @Override
    public void goLogin(IPageControl pageControl) {
        // Opens the login page with an update check requested, then closes the startup screen.
        PageRouter.getsInstance().build("/activity/bztNewLogin")
                .withBoolean("needCheckUpdate", true)
                .navigation();
        pageControl.getActivity().finish();
    }

    @Override
    public void goNextPage(IPageControl pageControl) {
        // Fingerprint login takes precedence over gesture login. Each login page is given the
        // route to open after success: the share target when share data is pending, the main page
        // otherwise.
        if (FingerLoginHelper.INSTANCE.isEnabled()) {
            if (ShareManager.getInstance().hasShareData()) {
                PageRouter.getsInstance()
                        .build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/sendto")
                        .navigation();
            } else {
                PageRouter.getsInstance()
                        .build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/mainActivity")
                        .navigation();
            }
        } else if (GestureLoginHelper.INSTANCE.isEnabled()) {
            if (ShareManager.getInstance().hasShareData()) {
                // With the security setting on, the security variant of the gesture page is used
                // instead.
                if (SecurityUtil.isSecurityEnabled()) {
                    PageRouter.getsInstance()
                            .build("/activity/securityGestureLoginActivity")
                            .withString("nextPageBuild", "/activity/sendto")
                            .navigation();
                } else {
                    PageRouter.getsInstance()
                            .build("/activity/gestureLoginActivity")
                            .withString("nextPageBuild", "/activity/sendto")
                            .navigation();
                }
            } else {
                if (SecurityUtil.isSecurityEnabled()) {
                    PageRouter.getsInstance()
                            .build("/activity/securityGestureLoginActivity")
                            .withString("nextPageBuild", "/activity/mainActivity")
                            .navigation();
                } else {
                    PageRouter.getsInstance()
                            .build("/activity/gestureLoginActivity")
                            .withString("nextPageBuild", "/activity/mainActivity")
                            .navigation();
                }
            }

        } else {
            // With no login lock, a launch URI goes through handleSchemeUri. Otherwise a "url"
            // extra, then a "mobile" extra, decides what the main page receives, and fromlogin is
            // 0 on each of these routes.
            if (pageControl.getActivity().getIntent().getData() != null) {
                // When scheme support is off, handleSchemeUri returns without navigating, yet the
                // activity is still finished below.
                handleSchemeUri((InitActivity) pageControl.getActivity());
            } else {
                if (pageControl.getActivity().getIntent().hasExtra("url")) {
                    PageRouter.getsInstance()
                            .build("/activity/mainActivity")
                            .withString("url", pageControl.getActivity().getIntent().getStringExtra("url"))
                            .withInt("fromlogin", 0)
                            .navigation();
                } else {
                    if (pageControl.getActivity().getIntent().hasExtra("mobile")) {
                        PageRouter.getsInstance()
                                .build("/activity/mainActivity")
                                .withString("mobile", pageControl.getActivity().getIntent().getStringExtra("mobile"))
                                .withString("pageno", pageControl.getActivity().getIntent().getStringExtra("pageno"))
                                .withString("params", pageControl.getActivity().getIntent().getStringExtra("params"))
                                .withInt("fromlogin", 0)
                                .navigation();
                        // The calling app's package and name are kept in LocalKVUtil under
                        // back_package_name and form_app_name.
                        LocalKVUtil.INSTANCE.setValue("back_package_name", pageControl.getActivity().getIntent().getStringExtra("packagename"));
                        LocalKVUtil.INSTANCE.setValue("form_app_name", pageControl.getActivity().getIntent().getStringExtra("app_name"));

                    } else {
                        PageRouter.getsInstance()
                                .build("/activity/mainActivity")
                                .withInt("fromlogin", 0)
                                .navigation();
                    }
                }
            }
        }
        // Every branch reaches this line, so the startup screen closes whichever page was opened.
        pageControl.getActivity().finish();
    }

    @Override
    public void onNewIntent(InitActivity initActivity) {
        // A new intent for the running startup screen is forwarded as a SchemeEvent instead of
        // being navigated.
        handleExternalIntent(initActivity);
    }

    @Override
    public void onEvent(InitActivity initActivity, FrameEvent event) {

    }

    @Override
    public boolean enableSplash() {
        return false;
    }

    @Override
    public boolean enableRootCheck() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(InitActivity initActivity, int requestCode, String[] permissions, int[] grantResults) {
        // Only requests made with PermissionUtil.REQUEST_CODE, as startBootCheck does, are handled
        // here; other codes are ignored.
        if (requestCode == PermissionUtil.REQUEST_CODE) {
            try {
                // The permission is re-read rather than taken from grantResults. When granted,
                // startup continues; when still missing, the settings dialog appears instead.
                if (PermissionUtil.checkPermission(initActivity.getContext(), CustomConstants.STORAGE_PERMISSIONS)) {
                    checkFirstLaunch(initActivity.getContext());
                    goToGuideOrStart(initActivity);
                }

                if (!PermissionUtil.checkPermission(initActivity.getContext(), CustomConstants.STORAGE_PERMISSIONS)) {
                    showStoragePermissionDialog(initActivity, com.quaralia.baidumap.R.string.permission_storage);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示存储卡权限被拒绝的dialog
     */
    public void showStoragePermissionDialog(final InitActivity initActivity, int permission_content) {
        // The first listener opens the app settings and closes the startup screen. The second
        // continues startup through goToGuideOrStart without the permission.
        DialogUtil.showConfirmDialog(
                initActivity.getContext(),
                initActivity.getString(permission_content),
                (dialog, which) -> {
                    PermissionUtil.openSettings(initActivity.getContext());
                    initActivity.finish();
                },
                (dialog, which) -> {
                    goToGuideOrStart(initActivity);
                }

        );
    }

    /**
     * Prefix for the scheme log lines written by handleSchemeUri and handleMobileRoute.
     */
    public String logTag = "Scheme";

    @Override
    public void onPause(InitActivity initActivity) {

    }

    /**
     * Built the first time setupActivity needs it and reused afterwards, so its listeners are
     * attached only once.
     */
    public SecretDialog secretDialog;

    public void startBootCheck(InitActivity initActivity) {
        // These flags are written on every boot check, before AppBootHelper runs.
        // bzt_user_check_secret is cleared here, while the consent key bzt_user_init_check_secret
        // is left as it is.
        LocalKVUtil.INSTANCE.setValue("ejs_isFirstOpenApp", "1");
        LocalKVUtil.INSTANCE.setValue("isOpenAppFirst", "1");
        LocalKVUtil.INSTANCE.setValue("bzt_user_check_secret", "");
        // The lambda does not read bootResult; it only checks the storage permission and continues
        // startup.
        AppBootHelper.checkBoot(initActivity, bootResult -> {
            // 检查存储权限是否开启
            if (!PermissionUtil.checkPermission(initActivity.getContext(), CustomConstants.STORAGE_PERMISSIONS)) {
                // The answer arrives in onRequestPermissionsResult, which then runs the same two
                // steps as the else branch.
                PermissionUtil.startRequestPermissions(initActivity.getContext(), CustomConstants.STORAGE_PERMISSIONS, PermissionUtil.REQUEST_CODE);
            } else {
                // 检测是不是第一次启动app
                checkFirstLaunch(initActivity.getContext());
                goToGuideOrStart(initActivity);
            }
            return null;
        });
    }

    @Override
    public void onCreate(InitActivity initActivity, Bundle savedInstanceState) {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch brought an existing instance
        // forward, so such a launch also counts as a repeat.
        boolean isBroughtToFront = (initActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // A launcher MAIN intent landing on an activity that is not the task root means the app
        // was already running beneath it.
        boolean isRepeatLaunch = (!initActivity.isTaskRoot()
                && initActivity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(initActivity.getIntent().getAction())
        ) || isBroughtToFront;

        // A repeat launch counts as external only when EpointAppManager reports no running
        // activity. In that case setupActivity hands the intent to handleExternalIntent and closes
        // this screen.
        boolean isExternal = isRepeatLaunch && !EpointAppManager.getInstance().hasRunningActivity();

        // 此处记录从哪个页面开始的app主流程
        LocalKVUtil.INSTANCE.setValue("is_from_initActivity", "1");
        setupActivity(initActivity, isExternal);
    }

    public void handleExternalIntent(final InitActivity initActivity) {
        // Nothing is posted when scheme support is off or there is no intent.
        if (!commonInfoProvider.isSchemeEnabled()) {
            return;
        }

        if (initActivity.getIntent() == null) {
            return;
        }

        // One SchemeEvent is filled and posted to the default EventBus. From any single intent it
        // carries either params or url, never both.
        SchemeEvent message = new SchemeEvent();

        // A "mobile" extra takes precedence over URI data, and only its params go into the event.
        if (initActivity.getIntent().hasExtra("mobile")) {
            initActivity.getIntent().getStringExtra("mobile");
            initActivity.getIntent().getStringExtra("pageno");
            message.params = initActivity.getIntent().getStringExtra("params");
            LocalKVUtil.INSTANCE.setValue("back_package_name", initActivity.getIntent().getStringExtra("packagename"));
            LocalKVUtil.INSTANCE.setValue("form_app_name", initActivity.getIntent().getStringExtra("app_name"));
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(message);
        } else {
            // In a URI, a non-empty mobile parameter wins over url, and the caller's name comes
            // from sourceTitle rather than app_name. A URI with neither parameter posts nothing.
            Uri data = initActivity.getIntent().getData();
            if (data != null) {
                if (!TextUtils.isEmpty(data.getQueryParameter("mobile"))) {
                    data.getQueryParameter("mobile");
                    data.getQueryParameter("pageno");
                    message.params = data.getQueryParameter("params");
                    LocalKVUtil.INSTANCE.setValue("back_package_name", data.getQueryParameter("packagename"));
                    LocalKVUtil.INSTANCE.setValue("form_app_name", data.getQueryParameter("sourceTitle"));
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                }
                else if (!TextUtils.isEmpty(data.getQueryParameter("url"))) {
                    message.url = data.getQueryParameter("url");
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                }
            }
        }
    }

    /**
     * 处理 Scheme 跳转
     */
    public void handleSchemeUri(final InitActivity initActivity) {
        if (!commonInfoProvider.isSchemeEnabled()) {
            return;
        }

        Uri data = initActivity.getIntent().getData();

        if (data != null) {

            // A non-empty url parameter opens the main page on that URL. Any other URI has its
            // parts logged and is routed by pageno through handleMobileRoute.
            String url = data.getQueryParameter("url");

            if (!TextUtils.isEmpty(url)) {
                PageRouter.getsInstance()
                        .build("/activity/mainActivity")
                        .withString("url", url)
                        .withInt("fromlogin", 0)
                        .navigation();
            } else {
                String url2 = data.toString();
                Logger.info(() -> {
                    String result = logTag + "  url: " + url2;
                    return result;
                });

                String scheme = data.getScheme();//获取协议
                Logger.info(() -> {
                    String result = logTag + "  scheme: " + scheme;
                    return result;
                });

                String host = data.getHost();//获取主机地址
                Logger.info(() -> {
                    String result = logTag + "  host: " + host;
                    return result;
                });

                int port = data.getPort();//获取端口号
                Logger.info(() -> {
                    String result = logTag + "  port: " + port;
                    return result;
                });

                String path = data.getPath();//获取检索资源
                Logger.info(() -> {
                    String result = logTag + "  path: " + path;
                    return result;
                });

                List<String> pathSegments = data.getPathSegments();//获取资源路径
                Logger.info(() -> {
                    String result = logTag + "  pathSegments: " + pathSegments;
                    return result;
                });

                String query = data.getQuery();
                Logger.info(() -> {
                    String result = logTag + "  query: " + query;
                    return result;
                });

                //对方如果没有传该参数 则为空
                String params = data.getQueryParameter("params");
                //对方如果没有传该参数 则为空
                String mobile = data.getQueryParameter("mobile");

                //对方如果没有传该参数 则为空
                String pageNo = data.getQueryParameter("pageno");

                String packageName = data.getQueryParameter("packagename");
                String sourceTitle = data.getQueryParameter("sourceTitle");

                handleMobileRoute(initActivity.pageControl, pageNo, mobile, params, packageName, sourceTitle);
            }
        }
    }

    // 跳转到主页制定页面
    public void handleMobileRoute(IPageControl pageControl, String pageNo, String mobile, String params, String packageName, String sourceTitle) {

        // pageno "100" only logs an error and opens nothing. "2" opens the main page on the given
        // mobile page. Any other value, null included, opens the main page with no extras.
        if (TextUtils.equals("100", pageNo)) {
            Logger.error(() -> {
                String result = logTag + pageControl.getContext().getString(R.string.bzt_init_zfb_face_return);
                return result;
            });
        } else if (TextUtils.equals("2", pageNo)) {
            Logger.info(() -> {
                String result = logTag + "  sourceTitle: " + sourceTitle;
                return result;
            });
            // The package name is saved here only when non-empty, and again after navigation,
            // where a null or empty value is written too.
            if (packageName != null && !TextUtils.isEmpty(packageName)) {
                LocalKVUtil.INSTANCE.setValue("back_package_name", packageName);
            }
            //下面左边的mobile是key, 右边mobile是值
            if (mobile == null) {
                // Without a mobile value the user sees a toast and no page opens, though the
                // package name may already be saved.
                pageControl.toast("mobile is null");
                return;
            }
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withString("mobile", mobile)
                    .withString("pageno", pageNo)
                    .withString("params", params)
                    .withInt("fromlogin", 0)
                    .navigation();
            LocalKVUtil.INSTANCE.setValue("back_package_name", packageName);
            LocalKVUtil.INSTANCE.setValue("form_app_name", sourceTitle);

        } else if (!TextUtils.equals("100", pageNo)) {
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withInt("fromlogin", 0)
                    .navigation();
        }
    }

    public void goToGuideOrStart(final InitActivity initActivity) {
        String currentVersion = LocalKVUtil.INSTANCE.getValue("current_version");
        String appVersion = AppUtil.getVersionName(initActivity.getContext());
        // The guide needs both conditions: no value under not_first_use_app and a stored
        // current_version that differs from the running version name. For example, with neither
        // key stored the guide opens and this screen closes; otherwise the activity's launch task
        // starts.
        if (TextUtils.isEmpty(LocalKVUtil.INSTANCE.getValue("not_first_use_app")) && !TextUtils.equals(currentVersion, appVersion)) {
            PageRouter.getsInstance()
                    .build("/activity/guideActivity")
                    .withBoolean("isInitData", true)
                    .navigation();
            initActivity.finish();
        }
        else {
            initActivity.launchTask.start();
        }
    }

    /**
     * 记录首次启动，并在版本变化时更新配置
     */
    public void checkFirstLaunch(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
            // FIRSTStart defaults to true, so AppInitUtil.onFirstInstall runs only while the flag
            // is unset. commit writes false synchronously before that hook runs.
            Boolean firstOpen = sharedPreferences.getBoolean("FIRSTStart", true);

            if (firstOpen) {
                sharedPreferences.edit().putBoolean("FIRSTStart", false).commit();
                LogUtil.info("chjtao", "onCreate:第一次安装App ");
                //第一次启动
                AppInitUtil.onFirstInstall(context);
            } else {
                LogUtil.info("chjtao", "onCreate:第n次打开App ");
            }

            // onVersionUpdate runs whenever the stored ejs_lastappversion differs from the current
            // version name. The new name is then stored, so it fires once per version change.
            if (!FrameConfig.getConfigValue("ejs_lastappversion").equals(AppUtil.getVersionName(context))) {
                AppInitUtil.onVersionUpdate(FrameApp.getInstance().getContext());
                FrameConfig.setConfigValue("ejs_lastappversion", AppUtil.getVersionName(context));
            }

        } catch (Exception e) {
            // Any exception here is printed and swallowed, so callers go on to goToGuideOrStart
            // regardless.
            e.printStackTrace();
        }
    }

    @Override
    public boolean enableGuide() {
        return false;
    }

    @Override
    public boolean enableDebugCheck() {
        return false;
    }

    @Override
    public boolean enableSignatureCheck() {
        return true;
    }

    @Override
    public boolean enableEmulatorCheck() {
        return true;
    }

    @Override
    public boolean enableCustomLayout() {
        return false;
    }

    @Override
    public boolean enableHookCheck() {
        return false;
    }

    @Override
    public void onDestroy(InitActivity initActivity) {

    }

    public void setupActivity(final InitActivity initActivity, boolean isExternal) {
        // The layout and per-launch KV values are set first, even for external launches that close
        // at once.
        initActivity.setLayout(R.layout.wpl_init_activity);

        //在InitActivity需要初始化的数据
        LocalKVUtil.INSTANCE.setValue("is_in_mq", "0");
        LocalKVUtil.INSTANCE.setValue("ejs_bzt_current_language_type", LanguageHelper.INSTANCE.getLanguageType());

        // BytUtil.prepare runs only when ejs_isByt is "1" and bztParams holds a value.
        if (TextUtils.equals(LocalKVUtil.INSTANCE.getValue("ejs_isByt"), "1")
                && !TextUtils.isEmpty(LocalKVUtil.INSTANCE.getValue("bztParams"))) {
            BytUtil.prepare();
        }

        // Scheme data is handed to the activity only for launches that are not external; external
        // ones go through handleExternalIntent below.
        if (commonInfoProvider.isSchemeEnabled() && initActivity.getIntent().getData() != null && !isExternal) {
            initActivity.handleSchemeData();
        }

        // An external launch finishes immediately, skipping the presenter, view, consent dialog
        // and boot check.
        if (isExternal) {
            handleExternalIntent(initActivity);
            initActivity.finish();
            return;
        }
        else {
            initActivity.initPresenter();
            initActivity.initView();
        }

        // 用户未同意安全声明时弹窗
        if (!TextUtils.equals(LocalKVUtil.INSTANCE.getValue("bzt_user_init_check_secret"), "1")) {
            if (secretDialog == null) {
                secretDialog = new SecretDialog(initActivity.getContext());
                secretDialog.setOnRefuseListener(() -> {
                    // Refusing the statement ends the whole process, not just this screen.
                    System.exit(0);
                });
                secretDialog.setOnAgreeListener(() -> {
                    // The flag is stored before startBootCheck, so later launches skip the dialog
                    // even if the boot check does not complete.
                    LocalKVUtil.INSTANCE.setValue("bzt_user_init_check_secret", "1");
                    // 同意后检查存储权限
                    startBootCheck(initActivity);
                });
            }
            secretDialog.show();
        } else {
            startBootCheck(initActivity);
        }

    }
}
