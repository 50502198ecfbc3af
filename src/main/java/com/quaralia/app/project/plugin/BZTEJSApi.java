/*
 * Bridges web pages to native steps for entering and leaving a BYT region and for reading device
 * info, dispatched by name through callMethod. openBYTRegion is the main path: it starts an
 * asynchronous fetch of app start parameters, then derives and stores a base address from the
 * page's platform URL. It also saves nested params through BaseService and refreshes the token,
 * stores the tab list and client ids, and routes to the BYT main activity. Most of this state is
 * kept in ConfigStore keys. closeBYTRegion calls AppUtils.initBztParams before finishing the host
 * activity, and requestAppConfig stores the server's params as text when its request completes.
 */
package com.quaralia.app.project.plugin;

import android.text.TextUtils;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.login.impl.BaseService;
import app.cert.bzt.AppUtils;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import framework.mobile.ejs.frame.tab.TabHelper;
import app.ejs.EJSFragment;
import app.service.ServiceLocator;
import app.core.frame.net.observer.CustomDataCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BZTEJSApi implements IBridgeImpl {
    public static String RegisterName = "BZTEJSApi";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("openBYTRegion");
        list.add("getDeviceInfo");
        list.add("closeBYTRegion");
        return list;
    }

    @Override
    public void callMethod(String methodName, EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        if (TextUtils.equals("openBYTRegion", methodName)) {
            openBYTRegion(view, webView, data, callback);
        } else if (TextUtils.equals("getDeviceInfo", methodName)) {
            getDeviceInfo(view, webView, data, callback);
        } else if (TextUtils.equals("closeBYTRegion", methodName)) {
            closeBYTRegion(view, webView, data, callback);
        }
    }

    /**
     * 关闭BYT区域页面
     */
    public static void closeBYTRegion(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        //重置区域接口所需相关参数
        AppUtils.initBztParams();
        // Success is delivered before the host activity finishes.
        callback.applySuccess();
        view.getHostActivity().getActivity().finish();
    }

    public static void getDeviceInfo(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        JsonParser jsonParser = new JsonParser();
        JsonObject result = new JsonObject();
        // DeviceInfo.getInfo must return JSON object text; Gson throws on malformed text or a
        // non-object value, and applySuccess is then never reached.
        result.add("deviceInfo", jsonParser.parse(DeviceInfo.getInfo()).getAsJsonObject());
        callback.applySuccess(result);
    }

    public static void openBYTRegion(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        ICommonInfoProvider userInfo = ServiceLocator.getService(ICommonInfoProvider.class);
        // Without platformurl nothing is stored and the call fails with
        // byt_cant_get_portal_address.
        if (data.has("platformurl")) {
            // The request runs in the background, and the rest of this method does not wait for
            // bztParams to be written.
            requestAppConfig();
            // The key ejs_bztPlatformUrl receives the provider's tenant id, not the page's URL.
            ConfigStore.INSTANCE.putString("ejs_bztPlatformUrl", userInfo.getTenantId());
            String platformUrl = data.optString("platformurl");
            String thirdEmp = "";
            URL url = null;
            try {
                url = new URL(platformUrl);
                thirdEmp = "/".equals(url.getPath()) ? platformUrl.replaceAll("/$", "") : platformUrl.replace(url.getPath(), "");
                if (!TextUtils.isEmpty(thirdEmp)) {
                    ConfigStore.INSTANCE.putString("ejs_thirdEmp", thirdEmp);
                }


            } catch (MalformedURLException e) {
                // A malformed URL only skips the ejs_thirdEmp write; the rest of the method still
                // runs.
                e.printStackTrace();
            }
            if (data.has("params")) {
                JSONObject params = data.optJSONObject("params");
                // Parameters are nested as params.custom.params, and every level must be present.
                if (params != null && params.has("custom")) {
                    JSONObject custom = params.optJSONObject("custom");
                    if (custom != null && custom.has("params")) {
                        // The platform URL is set on the provider only when these nested params
                        // exist.
                        userInfo.setPlatformUrl(platformUrl);
                        JSONObject realParams = custom.optJSONObject("params");
                        BaseService loginService = new BaseService();
                        JsonParser jsonParser = new JsonParser();
                        // Converts org.json to Gson by serialising and reparsing, so custom.params
                        // must be a JSON object.
                        String onLineModel = String.valueOf(realParams);
                        JsonObject jsonObject = jsonParser.parse(onLineModel).getAsJsonObject();
                        loginService.saveParams(jsonObject);
                        userInfo.refreshToken();
                    }
                }
            }
            if (data.has("tablist")) {
                JSONObject tablist = data.optJSONObject("tablist");
                // The tab list is nested as tablist.custom.tablist.
                if (tablist != null && tablist.has("custom")) {
                    JSONObject custom = tablist.optJSONObject("custom");
                    if (custom != null && custom.has("tablist")) {
                        JSONArray jsonArray = custom.optJSONArray("tablist");
                        String tabListStr = jsonArray.toString();
                        String savedBytTablist = ConfigStore.INSTANCE.getString("ejs_bytTabList");
                        // Written only when the serialised array text differs from the stored
                        // string.
                        if (!TextUtils.equals(tabListStr, savedBytTablist)) {
                            //tablist有变化时保存
                            ConfigStore.INSTANCE.putString("ejs_bytTabList", tabListStr);
                        }

                    }
                    // These steps run whenever tablist.custom exists, even if it holds no tablist
                    // array.
                    TabHelper.setPlatformUrl(platformUrl);
                    ConfigStore.INSTANCE.putString("ejs_isByt", "1");
                    // Copies the current oauth-client-id into ejs_clientId before the subInfo step
                    // may overwrite it; in the other order ejs_clientId would get the replaced
                    // value.
                    ConfigStore.INSTANCE.putString("ejs_clientId", ConfigStore.INSTANCE.getString("oauth-client-id"));


                    String subInfo = ConfigStore.INSTANCE.getString("ejs_subInfo");
                    if (!TextUtils.isEmpty(subInfo)) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject subInfoJson = jsonParser.parse(subInfo).getAsJsonObject();
                        // The key is read as clienId exactly as spelled; when it is absent,
                        // oauth-client-id keeps its value.
                        if (subInfoJson.has("clienId")) {
                            ConfigStore.INSTANCE.putString("oauth-client-id", subInfoJson.get("clienId").getAsString());
                        }
                    }
                    // Navigation happens before applySuccess, opening the BYT main activity with
                    // fromlogin set to 0.
                    PageRouter.getsInstance().build("/activity/bytmainActivity")
                            .withInt("fromlogin", 0)
                            .navigation();

                }
            }
            if (data.has("pageurlfromscan")) {//如果有二维码扫描传回来的需要访问的链接，则保存起来
                ConfigStore.INSTANCE.putString("bzt_ejs_region_page_url", data.optString("pageurlfromscan"));
            }
            // Success is reported whenever platformurl was present, even if URL parsing failed or
            // no nested params or tab list were given.
            callback.applySuccess();
        } else {
            callback.applyFail(webView.getContext().getString(R.string.byt_cant_get_portal_address));
        }

    }

    // 请求应用启动参数并保存
    public static void requestAppConfig() {
        Observable<BaseData<JsonObject>> appStartParams = SystemApiCall.getAppStartParams();
        // A null observable means no request is made and bztParams keeps its earlier value.
        if (appStartParams == null) {
            return;
        }
        // Parsing and storing run on an io thread; subscribe is called without handlers, so
        // nothing in this code observes the result.
        appStartParams
                .compose(SchedulerProvider.io())
                .observeOn(Schedulers.io())
                .compose(new CustomDataCallback<JsonObject, Boolean>() {
                    @Override
                    public Boolean handleCustomData(JsonObject data) throws Exception {
                        if (data.has("params")) {
                            // params must be a JSON object; its JSON text is stored under
                            // bztParams.
                            JsonElement params = data.get("params").getAsJsonObject();
                            ConfigStore.INSTANCE.putString("bztParams", params.toString());
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
