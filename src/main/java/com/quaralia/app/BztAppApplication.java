/*
 * Extends the base application with project-specific logout, routes, JS APIs, router actions and
 * TLS setup. onCreate first runs the base setup, then registers extra JS bridge APIs and
 * initializes push and the face SDK. It also sets the OkHttp builder factory and installs this
 * object as the default HTTPS trust manager; server checks are delegated to SslConfig. Finally it
 * replaces the logout action with logoutAndReset. registerProviderActions swaps chosen router
 * actions for custom plugins. logoutAndReset follows the base logout order but also clears cached
 * secrets and a one-shot "quit_login" flag, which it hands to the login page.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.mobileshield.restapi.BztEjsApi;
import com.quaralia.app.plugin.MobileshieldNewApi;
import com.quaralia.app.plugin.TBEJSApi;
import com.quaralia.app.project.plugin.BJMEJSApi;
import com.quaralia.app.project.plugin.BZTEJSApi;
import com.quaralia.app.project.plugin.JJEJSApi;
import com.quaralia.app.project.plugin.baidu.CustomBaiduPlugin;
import com.quaralia.app.project.plugin.push.CustomPushManager;
import com.quaralia.app.project.plugin.push.CustomPushPlugin;
import com.quaralia.app.project.plugin.sso.CustomSsoLocalPlugin;
import com.quaralia.app.project.plugin.sso.CustomSsoPlugin;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.jyface.so.JYManager;

import app.cert.bzt.SdkHolder;
import app.cert.bzt.SecureOkHttpFactory;
import app.ui.util.UserSessionManager;
import app.main.login.data.local.LoginCache;
import app.net.ResponseCallback;
import app.net.SslConfig;
import app.net.api.OkHttpClients;
import app.base.ConfigStore;
import app.base.AppContext;
import app.frame.view.helper.ActivityHelper;
import app.service.ServiceLocator;
import app.router.Router;
import app.component.ActionProvider;
import app.core.base.util.AppUtils2;
import app.main.monitor.SessionMonitor;
import app.main.route.AppRouteRoot;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BztAppApplication extends AppApplication implements X509TrustManager {
    /**
     * A second lookup of the same provider service, used by this class's logout path.
     */
    public final ICommonInfoProvider commonInfoProvider2 = ServiceLocator.getService(ICommonInfoProvider.class);// 获取用户基础信息的接口
    /**
     * Static and filled lazily in onCreate with this instance, and only when still null, so an
     * array assigned earlier is kept.
     */
    public static TrustManager[] trustManagers;

    /**
     * Secrets are cleared first. A "quit_login" value of "1" turns on auto-login and is
     * overwritten at once, so a later logout without a new flag opens the login page with false.
     * Example: the stored "1" leads to isQuitLoginByApi=true on this logout and false on the next.
     */
    private void logoutAndReset(Context context) {
        clearSecretCache();// 清除 secret 和登录相关缓存

        boolean shouldAutoLogin = false;
        String quitLoginByApi = ConfigStore.INSTANCE.getString("quit_login");
        if (TextUtils.equals(quitLoginByApi, "1")) {
            shouldAutoLogin = true;
            ConfigStore.INSTANCE.putString("quit_login", "");// 重新复原标记
        }

        SessionMonitor.getInstance().clear();

        if (commonInfoProvider2.hasPermission("sso")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "cancelToken");
            // All activities are finished whether cancelling the token succeeds or fails, so a
            // server error cannot leave screens of the old session open.
            Router.getInstance().routePathWithParams(context, "sso.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    EpointAppManager.getInstance().finishAll();
                }

                @Override
                public void onFailure(int errCode, String errMsg, JsonObject failResult) {
                    EpointAppManager.getInstance().finishAll();
                }
            });
        }
        if (commonInfoProvider2.hasPermission("push")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterXG");
            params.put("issqueezed", "1");// 是否挤号重登，0表示不是挤号重登，1表示是挤号重登
            Router.getInstance().routePathWithParams(getApplicationContext(), "push.provider.operation", params, null);
        } else if (commonInfoProvider2.hasPermission("epointpush")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            params.put("issqueezed", "1");// 是否挤号重登，0表示不是挤号重登，1表示是挤号重登
            Router.getInstance().routePathWithParams(getApplicationContext(), "epointpush.provider.operation", params, null);
        }

        ActivityHelper.reset();
        commonInfoProvider2.logout();

        // The cached PIN is dropped together with the user state.
        SdkHolder.cachedPin = "";

        AppUtils2.reset(context);

        // 跳转登录
        openNewLogin(context, shouldAutoLogin);

        LoginCache.clear();

        String loginSession = UserSessionManager.getInstance().getImProviderName();
        if (!TextUtils.isEmpty(loginSession)) { // 关闭 IM 长链接
            ConfigStore.INSTANCE.remove("IM_" + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "logout");
            Router.getInstance().routeAction(context, loginSession, "provider", "serverOperation", params, null);
        }

        if (commonInfoProvider2.hasPermission("message")) { // 登出时候取消消息推送
            Map<String, String> action = new HashMap<>(1);
            action.put("method", "unRegisterMqttPush");
            Router.getInstance().routePathWithParams(context, "message.provider.serverOperation", action, null);
        }
        if (commonInfoProvider2.hasPermission("sso")) {
            Map<String, String> param = new HashMap<>(1);
            param.put("method", "destroySsoModel");
            Router.getInstance().routePathWithParams(context, "sso.provider.localOperation", param, null);
        }
    }

    /**
     * Uses the same login route as the base openLoginPage and also passes whether logout came from
     * the API flag; a null context falls back to FrmApplication's context.
     */
    public static void openNewLogin(Context context, boolean isQuitLoginByApi) {
        if (context == null) context = FrmApplication.getAppContext();

        PageRouter.getsInstance().build("/activity/bztNewLogin")
                .withBoolean("isQuitLoginByApi", isQuitLoginByApi).navigation(context);

    }

    /**
     * Entries are overwritten with empty strings rather than removed, except "isOpenAppFirst",
     * which is set to "1".
     */
    public final void clearSecretCache() {
        ConfigStore.INSTANCE.putString("bzt_user_check_secret", "");// 清除本地缓存的 secret
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", "");// 清除曾经使用的平台名称
        ConfigStore.INSTANCE.putString("ejs_platformcode", "");// 清除平台Code
        ConfigStore.INSTANCE.putString("ejs_subToken", "");// 清除子系统token缓存
        ConfigStore.INSTANCE.putString("ejs_subInfo", "");// 清除子系统个人信息缓存
        ConfigStore.INSTANCE.putString("isOpenAppFirst", "1");
        ConfigStore.INSTANCE.putString("init_sdk_result", "");
        ConfigStore.INSTANCE.putString("secret_content", "");
    }

    /**
     * Finishes every live activity except the main screen and the EJS web loader, matched by full
     * class name; null or already finishing activities are skipped.
     */
    public void finishNonMainActivities() {
        List<Activity> list = EpointAppManager.getInstance().getActivities();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                if (!TextUtils.equals("com.quaralia.app.project.view.BztMainActivity", activity.getComponentName().getClassName())
                        && !TextUtils.equals("com.quaralia.ejs.view.EJSWebLoader", activity.getComponentName().getClassName())) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void registerProviderActions() {
        super.registerProviderActions();

        // 部分方法进行重写
        if (Router.getInstance().getActions().get("sso.provider") != null) {
            ActionProvider ssoProvider = (ActionProvider) Router.getInstance().getActions().get("sso.provider");
            ssoProvider.registerAction("localOperation", new CustomSsoLocalPlugin());
            ssoProvider.registerAction("serverOperation", new CustomSsoPlugin());
        }

        if (Router.getInstance().getActions().get("push.provider") != null) {
            ActionProvider pushProvider = (ActionProvider) Router.getInstance().getActions().get("push.provider");
            pushProvider.registerAction("operation", new CustomPushPlugin());
        }

        if (Router.getInstance().getActions().get("baidumap.provider") != null) {
            ActionProvider baiduMapPlugin = (ActionProvider) Router.getInstance().getActions().get("baidumap.provider");
            baiduMapPlugin.registerAction("location", new CustomBaiduPlugin());
        }

        if (Router.getInstance().getActions().get("epointhandwrite.provider") != null) {
            ActionProvider handWritePlugin = (ActionProvider) Router.getInstance().getActions().get("epointhandwrite.provider");
            handWritePlugin.registerAction("openNewPage", new com.quaralia.app.project.plugin.epointandwrite.CustomHandWritePlugin());
        }
    }

    @Override
    public void onCreate() {
        // The base onCreate must finish first so JSBridge, Router and the default logout action
        // exist before they are extended or replaced here.
        super.onCreate();
        JSBridge.register(TBEJSApi.RegisterName, TBEJSApi.class);
        JSBridge.register(BJMEJSApi.RegisterName, BJMEJSApi.class);
        JSBridge.register(MobileshieldNewApi.RegisterName, MobileshieldNewApi.class);
        JSBridge.register(JJEJSApi.RegisterName, JJEJSApi.class);
        JSBridge.register(BZTEJSApi.RegisterName, BZTEJSApi.class);
        JSBridge.register(BztEjsApi.RegisterName, BztEjsApi.class);

        CustomPushManager.getInsatance().init(this);
        CustomPushManager.getInsatance().enableDebug(true);

        JYManager.initialize(this, "YOUR_JYFACE_APP_KEY");

        OkHttpClients.setBuilderFactory(new SecureOkHttpFactory());

        // https 证书及主机名使用系统默认校验
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{this};
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // If creating the context fails, the exception is printed and the platform's default
        // socket factory stays in place.
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }


        // Set after the superclass's action, so logoutAndReset replaces the base logout for all
        // callers of the app manager.
        EpointAppManager.getInstance().setLogoutAction(() -> logoutAndReset(AppContext.getApplication()));
    }

    @Override
    public void initPageRouter() {
        // Registers AppRouteRoot together with three extra names for PageRouter, instead of the
        // base version's single root.
        PageRouter.init(this, new IRouteRoot[]{new AppRouteRoot()}, "workplatform", "ui", "workarea");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        SslConfig.trustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
