/*
 * Drives the "bjmEjsApi" bridge module the way a page would and reads each answer back from the
 * script the bridge evaluates. A plain web page is hosted in a bare activity. One test follows the
 * monitor page that the module opens and calls the same module inside it. Calls share a counter so
 * that every callback id is distinct within a test.
 */
package com.quaralia.app.project.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.project.bjm.view.BjmMqEjsWebLoader;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.ejs.EJSFragment;

/** The bid-opening module "bjmEjsApi" as a page calls it, in a plain page and in the monitor page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BjmEjsApiTest {
    private FragmentActivity activity;
    private EJSWebView webView;
    /**
     * Source of callback ids "b1", "b2" and so on. A fresh test instance starts again at zero.
     */
    private int calls;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // The module is registered before the fragment is created, so the bridge can dispatch
        // calls named "bjmEjsApi".
        JSBridge.register(BJMEJSApi.RegisterName, BJMEJSApi.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/bjm.html"));
        // commitNow attaches the fragment at once, so its web view can be fetched on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getWebView();
    }

    /**
     * Sends one bridge call, then idles the main looper so any posted answer runs. It finds
     * "EJSBridge.onCallback(<quoted id>," in the last evaluated script and parses everything after
     * it, minus the final ")", as JSON. For example, EJSBridge.onCallback("b2",{"code":1}) gives
     * {"code":1}. Only the last evaluated script is checked, so a later evaluation would hide the
     * answer.
     */
    private JSONObject call(EJSWebView on, String method, String params) throws Exception {
        String id = "b" + (++calls);
        on.getBridgeInterface().call("bjmEjsApi", method, params, id);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(on).getLastEvaluatedJavascript();
        String head = "EJSBridge.onCallback(" + JSONObject.quote(id) + ",";
        assertTrue(method + " did not answer", js != null && js.contains(head));
        return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.length() - 1));
    }

    @Test
    public void mqttServicesStartWithThePageSettingsAndStop() throws Exception {
        // An itemguid with no uri, username or pwd is answered with an error message, not code 1.
        assertEquals("参数错误", call(webView, "startMqttService", "{\"itemguid\":\"homeHtml\"}").getString("msg"));
        assertEquals(1, call(webView, "startMqttService",
                "{\"itemguid\":\"i1\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"u\",\"pwd\":\"p\"}").getInt("code"));
        // Takes the service intent that the successful start queued.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(service.getComponent().getClassName().endsWith("MqttDetailService"));
        assertEquals(1, call(webView, "stopMqttService", "{\"itemguid\":\"i1\"}").getInt("code"));
    }

    @Test
    public void refusedOutsideTheirPlaceAndGoHomeCloses() throws Exception {
        // These player methods are refused with the same message in a plain page. The monitor test
        // later shows they answer inside the monitor page.
        for (String method : new String[]{"stopPlay", "getCurrentRowguid", "hidePlayer", "showPlayer"}) {
            assertEquals(method, "页面环境错误", call(webView, method, "{}").getString("msg"));
        }
        // No location permission has been granted yet, so the check fails.
        assertEquals("未开启定位权限", call(webView, "checkLocationPre", "{}").getString("msg"));
        // No package named by "bztpackagename" is installed, so the shield app cannot be opened.
        assertEquals("无法打开移动盾，请先安装", call(webView, "openMobileshield", "{}").getString("msg"));
        assertEquals(1, call(webView, "gohome", "{}").getInt("code"));
        // Answering gohome with code 1 also finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shieldAppOpensWithThePageDataAndLocationPassesWhenGranted() throws Exception {
        // The package name is stored, and a matching package is installed, so the open can
        // succeed.
        app.base.ConfigStore.INSTANCE.putString("bztpackagename", "com.example.shield");
        android.content.pm.PackageInfo shield = new android.content.pm.PackageInfo();
        shield.packageName = "com.example.shield";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shield);
        assertEquals(1, call(webView, "openMobileshield", "{\"mobile\":\"13800000001\",\"pageno\":\"2\"}").getInt("code"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The target is that package's InitActivity.
        assertEquals("com.example.shield/com.quaralia.app.view.InitActivity", open.getComponent().flattenToString());
        assertEquals("13800000001", open.getStringExtra("mobile"));
        // The intent carries the caller's own package name as "packagename".
        assertEquals(activity.getPackageName(), open.getStringExtra("packagename"));

        // Both location permissions and an enabled GPS provider are set up before the second
        // check, which then answers code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager location = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        assertEquals(1, call(webView, "checkLocationPre", "{}").getInt("code"));
    }

    @Test
    public void monitorPageOpensAndItsPlayerAnswersThePage() throws Exception {
        assertEquals(1, call(webView, "startMQEJSWebLoader", "{\"url\":\"http://127.0.0.1/mq.html\"}").getInt("code"));
        // The module starts the monitor activity. Robolectric only records the intent, so the next
        // line builds the activity from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BjmMqEjsWebLoader.class.getName(), started.getComponent().getClassName());
        BjmMqEjsWebLoader loader = Robolectric.buildActivity(BjmMqEjsWebLoader.class, started).setup().get();
        // Lets the new activity's queued work run so that its web view has loaded the URL.
        shadowOf(Looper.getMainLooper()).idle();
        EJSWebView page = loader.ejsFragment.getWebView();
        assertEquals("http://127.0.0.1/mq.html", shadowOf(page).getLastLoadedUrl());
        // In the monitor page the current row guid comes back as an empty string inside "result".
        assertEquals("", call(page, "getCurrentRowguid", "{}").getJSONObject("result").getString("rowguid"));
        assertEquals(1, call(page, "hidePlayer", "{}").getInt("code"));
        // hidePlayer sets the loader's player view to GONE.
        assertEquals(View.GONE, loader.playerView.getVisibility());
        assertEquals(1, call(page, "stopPlay", "{}").getInt("code"));
    }
}
