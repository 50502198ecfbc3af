/*
 * Acts as an invisible relay for push-notification taps: it reads the target URL, entry and URL
 * type from the intent, then either opens the target or stores it and starts the launcher page. It
 * also sets the message status when the URL asks for server-side updates, and then finishes.
 * handleIntent runs for both the first launch and later intents, and jumpToTarget ends with
 * reportMessageStatus and finish in both of its branches.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.ui.util.AppSettingKeys;
import lib.core.app.util.AppStateUtil;
import app.ui.util.UrlRouter;
import app.util.QueryParser;
import app.base.AppContext;
import app.base.ConfigStore;
import shared.core.frame.util.toast.ToastUtil;
import app.log.Logger;
import app.router.Router;
import app.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * 中转推送消息
 */
public class PushTranslaterActivity extends Activity {

    /**
     * Reads messageguid and updatemode from the URL's query and, only when updatemode is "server",
     * routes setStatusByMessageguid with status "1" to the message provider. For example,
     * "...?messageguid=abc&updatemode=server" sends messageguid "abc"; any other updatemode sends
     * nothing.
     */
    public final void reportMessageStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
            Map params;
            // Parsing tries the Epth5 URI form first and the generic query parser otherwise.
            if (epth5UriBean != null) {
                String query = epth5UriBean.getQuery();
                params = UrlRouter.parseQuery(query);
            } else {
                params = QueryParser.getParams(url);
            }
            // If no updatemode was found, the text after the first '?' is parsed; with no '?',
            // indexOf gives -1, so the whole URL is parsed.
            if (params == null || !params.containsKey("updatemode")) {
                params = UrlRouter.parseQuery(url.substring(url.indexOf("?") + 1));
            }
            // Missing keys become empty strings.
            String messageGuid = params.get("messageguid") == null ? "" : params.get("messageguid").toString();
            String updateMode = params.get("updatemode") == null ? "" : params.get("updatemode").toString();
            if (TextUtils.equals("server", updateMode)) {
                Map<String, String> params2 = new HashMap<>(3);
                params2.put("method", "setStatusByMessageguid");
                params2.put("messageguid", messageGuid);
                params2.put("status", "1");
                Router.getInstance().routePathWithParams(AppContext.getApplication(), "message.provider.serverOperation", params2, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        Logger.logVerbose(() -> "url：" + intent.getStringExtra("url"));
        String url = null;
        String androidEnter = null;
        String urlType = null;
        Uri data = intent.getData();

        // When the app is in the foreground or running and the intent has extras, the values come
        // from those extras. Otherwise they come from query parameters of a hierarchical data URI,
        // with missing parameters becoming empty strings. With neither source, all three values
        // stay null.
        if ((AppStateUtil.isForeground() || AppStateUtil.isRunning()) && intent.getExtras() != null) {
            url = intent.getExtras().getString("url");
            androidEnter = intent.getExtras().getString("androidEnter");
            urlType = intent.getExtras().getString("urltype");
        } else {
            if (data != null) {
                if (data.isHierarchical()) {
                    url = data.getQueryParameter(AppSettingKeys.URL_KEY) != null ? data.getQueryParameter(AppSettingKeys.URL_KEY) : "";
                    androidEnter = data.getQueryParameter(AppSettingKeys.ANDROID_ENTER_KEY) != null
                            ? data.getQueryParameter(AppSettingKeys.ANDROID_ENTER_KEY) : "";
                    urlType = data.getQueryParameter(AppSettingKeys.URL_TYPE_KEY) != null ? data.getQueryParameter(AppSettingKeys.URL_TYPE_KEY) : "";
                }
            }
        }

        jumpToTarget(url, androidEnter, urlType);
    }

    public void jumpToTarget(String url, String androidEnter, String urlType) {
        //判断是否已登录
        if (ServiceLocator.getService(ICommonInfoProvider.class).isLoggedIn()) {
            UrlRouter.openUrl(this, url, androidEnter, urlType);
        } else {
            ConfigStore.INSTANCE.putString(AppSettingKeys.PUSH_URL_KEY, url);
            ConfigStore.INSTANCE.putString(AppSettingKeys.ANDROID_ENTER_KEY, androidEnter);
            ConfigStore.INSTANCE.putString(AppSettingKeys.URL_TYPE_KEY, urlType);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                        PackageManager.GET_META_DATA);
                String launcerActStr = info.metaData.get("launcer_act").toString();
                String packNameStr = info.metaData.get("packName").toString();
                mainIntent.setComponent(new ComponentName(packNameStr, launcerActStr));
                startActivity(mainIntent);
            } catch (Exception e) {
                // Missing meta-data or a failed start ends here and shows an error toast.
                ToastUtil.showError("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
            }
        }
        // The status report and finish run in both branches, so the relay does not stay on screen.
        reportMessageStatus(url);
        finish();
    }
}
