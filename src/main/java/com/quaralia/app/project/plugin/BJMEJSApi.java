/*
 * Exposes ten native operations to web pages running in an EJS web view, dispatched by name
 * through callMethod and answered through the bridge Callback. Each handler reads its arguments
 * from the JSON data, uses Android services or starts activities, then reports success or failure;
 * unknown names get no reply at all. Four handlers (hidePlayer, showPlayer, getCurrentRowguid,
 * stopPlay) only work when the web view's context is a BjmMqEjsWebLoader, the activity that
 * startMQEJSWebLoader opens. startMqttService and stopMqttService choose between MqttService and
 * MqttDetailService by the same itemguid test, so a page has to pass the same itemguid to both
 * calls.
 */
package com.quaralia.app.project.plugin;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaralia.app.project.bjm.service.MqttDetailService;
import com.quaralia.app.project.bjm.service.MqttService;
import com.quaralia.app.project.bjm.view.BjmMqEjsWebLoader;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.mqtt2.PackageUtils;
import app.base.ConfigStore;
import app.base.util.PermissionHelper;
import app.ejs.EJSFragment;
import app.service.ServiceLocator;

import java.util.ArrayList;

import org.json.JSONObject;

public class BJMEJSApi implements IBridgeImpl {
    public static String RegisterName = "bjmEjsApi";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("startMqttService");
        list.add("stopMqttService");
        list.add("startMQEJSWebLoader");
        list.add("openMobileshield");
        list.add("gohome");
        list.add("checkLocationPre");
        list.add("stopPlay");
        list.add("getCurrentRowguid");
        list.add("hidePlayer");
        list.add("showPlayer");
        return list;
    }

    @Override
    public void callMethod(String methodName, EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // Exact, case-sensitive match; TextUtils.equals also accepts a null methodName, which
        // matches nothing, so for unknown or null names the callback is never invoked.
        if (TextUtils.equals("startMqttService", methodName)) {
            startMqttService(view, webView, data, callback);
        } else if (TextUtils.equals("stopMqttService", methodName)) {
            stopMqttService(view, webView, data, callback);
        } else if (TextUtils.equals("startMQEJSWebLoader", methodName)) {
            startMQEJSWebLoader(view, webView, data, callback);
        } else if (TextUtils.equals("openMobileshield", methodName)) {
            openMobileshield(view, webView, data, callback);
        } else if (TextUtils.equals("gohome", methodName)) {
            gohome(view, webView, data, callback);
        } else if (TextUtils.equals("checkLocationPre", methodName)) {
            checkLocationPre(view, webView, data, callback);
        } else if (TextUtils.equals("stopPlay", methodName)) {
            stopPlay(view, webView, data, callback);
        } else if (TextUtils.equals("getCurrentRowguid", methodName)) {
            getCurrentRowguid(view, webView, data, callback);
        } else if (TextUtils.equals("hidePlayer", methodName)) {
            hidePlayer(view, webView, data, callback);
        } else if (TextUtils.equals("showPlayer", methodName)) {
            showPlayer(view, webView, data, callback);
        }
    }

    public static void hidePlayer(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // The web view must be hosted directly by a BjmMqEjsWebLoader activity; in any other
        // context the call fails with bjm_context_error and the player is untouched.
        if (webView.getContext() instanceof BjmMqEjsWebLoader) {
            BjmMqEjsWebLoader sectionEJSWebLoader = (BjmMqEjsWebLoader) webView.getContext();
            sectionEJSWebLoader.hidePlayerView();
            callback.applySuccess();

        } else {
            callback.applyFail(webView.getContext().getString(R.string.bjm_context_error));
        }

    }

    public static void showPlayer(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        if (webView.getContext() instanceof BjmMqEjsWebLoader) {
            BjmMqEjsWebLoader sectionEJSWebLoader = (BjmMqEjsWebLoader) webView.getContext();
            sectionEJSWebLoader.resumePlayer();
            callback.applySuccess();

        } else {
            callback.applyFail(webView.getContext().getString(R.string.bjm_context_error));
        }

    }

    public static void getCurrentRowguid(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        if (webView.getContext() instanceof BjmMqEjsWebLoader) {
            BjmMqEjsWebLoader sectionEJSWebLoader = (BjmMqEjsWebLoader) webView.getContext();
            // The loader's current monitor guid is returned as the rowguid property; Gson's
            // addProperty stores JSON null when the guid is null.
            String rowguid = sectionEJSWebLoader.getCurrentMonitorGuid();
            JsonObject result = new JsonObject();
            result.addProperty("rowguid", rowguid);
            callback.applySuccess(result);
        } else {
            callback.applyFail(webView.getContext().getString(R.string.bjm_context_error));
        }

    }

    public static void stopPlay(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        if (webView.getContext() instanceof BjmMqEjsWebLoader) {
            BjmMqEjsWebLoader sectionEJSWebLoader = (BjmMqEjsWebLoader) webView.getContext();
            // The loader decides whether to pause based on its floating state, and success is
            // reported either way.
            sectionEJSWebLoader.pausePlayerIfNotFloat();
            callback.applySuccess();

        } else {
            callback.applyFail(webView.getContext().getString(R.string.bjm_context_error));
        }

    }

    public static void checkLocationPre(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        String[] permissions = new String[]
                {//定位权限
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
        // Both coarse and fine location must be granted; otherwise the page is failed at once and
        // the system request fires with request code 22, so the user's answer never reaches this
        // callback and the page must call again.
        if (!PermissionHelper.checkPermission(webView.getContext(), permissions)) {//权限检测
            callback.applyFail(webView.getContext().getString(R.string.bjm_pre_not_open));
            PermissionHelper.requestPermissions(webView.getContext(), permissions, 22);
            return;
        }
        LocationManager locationManager = (LocationManager) webView.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being enabled does not count.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {//判断gps是否打开
            Intent callGPSSettingIntent = new Intent();
            callGPSSettingIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The system location settings screen is opened and the call fails immediately; the
            // page is not told when the user comes back.
            webView.getContext().startActivity(callGPSSettingIntent);
            callback.applyFail(webView.getContext().getString(R.string.bjm_pre_not_open));
        } else {
            callback.applySuccess();
        }


    }

    public static void gohome(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // Success is sent before the host activity is finished, while the page that asked is still
        // attached.
        callback.applySuccess();
        view.getHostActivity().getActivity().finish();

    }

    public static void openMobileshield(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // The target package name comes from configuration under bztpackagename, not from the
        // page.
        String packageName = ConfigStore.INSTANCE.getString("bztpackagename");
        if (PackageUtils.isPackageInstalled(webView.getContext(), packageName)) {
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            // Explicit component with a fixed class name: the installed package must contain that
            // activity, otherwise startActivity throws ActivityNotFoundException.
            ComponentName cm = new ComponentName(packageName, "com.quaralia.app.view.InitActivity");
            mIntent.setComponent(cm);
            // optString yields an empty string for missing keys, so all three extras are always
            // present.
            mIntent.putExtra("mobile", data.optString("mobile"));
            mIntent.putExtra("pageno", data.optString("pageno"));
            mIntent.putExtra("params", data.optString("params"));
            // The caller's own package name and app name travel along with the page's values.
            mIntent.putExtra("packagename", webView.getContext().getPackageName());
            mIntent.putExtra("app_name", webView.getContext().getString(R.string.app_name));
            webView.getContext().startActivity(mIntent);
            callback.applySuccess();
        } else {
            callback.applyFail(webView.getContext().getString(R.string.bjm_cant_install_bzt));
        }

    }

    public static void startMQEJSWebLoader(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // Neither value is validated; a missing url or biaoduanguid becomes an empty string.
        String url = data.optString("url");
        String biaoDuanGuid = data.optString("biaoduanguid");
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = url;
        ejsBean.pageStyle = 1;
        Intent intent = new Intent(webView.getContext(), com.quaralia.app.project.bjm.view.BjmMqEjsWebLoader.class);
        intent.putExtra("bean", ejsBean);
        intent.putExtra("biaoduanguid", biaoDuanGuid);
        webView.getContext().startActivity(intent);
        // Success means the activity launch was requested, not that the page loaded.
        callback.applySuccess();
    }

    public static void startMqttService(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        // Written before validation, so this flag is set to 0 even when the call then fails.
        ConfigStore.INSTANCE.putString("isfirstapp", "0");
        String itemguid = data.optString("itemguid");
        // Unit and user guids come from the common info provider rather than the page and are not
        // checked for emptiness.
        String unitguid = iCommonInfoProvider.getUserInfo().optString("danweiguid");
        String userguid = iCommonInfoProvider.getUserInfo().optString("userguid");
        String uri = data.optString("uri");
        String username = data.optString("username");
        String pwd = data.optString("pwd");
        String projectguid = data.optString("projectguid");
        // Only these four values are required; projectguid may be empty.
        if (TextUtils.isEmpty(itemguid) || TextUtils.isEmpty(uri) || TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            callback.applyFail(webView.getContext().getString(R.string.bjm_value_error));
        } else {
            // homeHtml selects MqttService, the only one that receives projectguid; any other
            // itemguid goes to MqttDetailService.
            if (TextUtils.equals(itemguid, "homeHtml")) {//首页
                MqttService.startMqttService(webView.getContext(), projectguid, itemguid, unitguid, userguid, uri, username, pwd);
            } else {
                MqttDetailService.startMqttService(webView.getContext(), itemguid, unitguid, userguid, uri, username, pwd);
            }
            callback.applySuccess();

        }
    }

    public static void stopMqttService(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        String itemguid = data.optString("itemguid");
        // Routing mirrors startMqttService; a missing itemguid reads as an empty string and
        // therefore stops the detail service.
        if (TextUtils.equals(itemguid, "homeHtml")) {//主页
            MqttService.stopMqttService(webView.getContext());
        } else {
            MqttDetailService.stopMqttService(webView.getContext());
        }
        // Always reports success; nothing here checks whether a service was running.
        callback.applySuccess();
    }
}
