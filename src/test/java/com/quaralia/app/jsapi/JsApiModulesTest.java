/*
 * Exercises the JS API modules the way a page does. Each call goes into the WebView's bridge
 * object with a callback id, and the answer is read back from the EJSBridge.onCallback script the
 * WebView evaluates. setUp registers the auth API instance and four module classes, then hosts an
 * EJSFragment in a FragmentActivity so its WebView exists. Several tests point "business-rest-url"
 * or the platform URL at a local StubServer and check the server's log. Others check ConfigStore,
 * UserSession, started activities and services, or files on the Robolectric file system. The main
 * looper is paused, so the helpers idle it while waiting.
 */
package com.quaralia.app.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.mobileshield.restapi.BztEjsApi;
import com.quaralia.app.plugin.TBEJSApi;
import com.quaralia.app.project.plugin.BZTEJSApi;
import com.quaralia.app.project.plugin.JJEJSApi;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.tencent.mmkv.MMKV;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import app.ejs.EJSFragment;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.content.Intent;

import com.junyufr.sdk.live.widget.LiveActivity;

import app.cert.bzt.PermissionConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The JS API modules as a page calls them: through the WebView's bridge object, answered through the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JsApiModulesTest {
    private EJSWebView webView;
    private FragmentActivity activity;
    /**
     * Counts bridge calls so each call gets its own callback id: cb1, cb2 and so on.
     */
    private int calls;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // as AppApplication does: a failed background request (openBYTRegion's app params) is only printed
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // The auth module is registered as an instance and the others as classes, each under its
        // own RegisterName.
        JSBridge.registerApi(AuthApi.RegisterName, new WplAuthApi());
        JSBridge.register(TBEJSApi.RegisterName, TBEJSApi.class);
        JSBridge.register(JJEJSApi.RegisterName, JJEJSApi.class);
        JSBridge.register(BZTEJSApi.RegisterName, BZTEJSApi.class);
        JSBridge.register(BztEjsApi.RegisterName, BztEjsApi.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        // commitNow runs the transaction at once, so the fragment's WebView can be read on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getWebView();
    }

    /** Delivers the call and waits (up to 10 s) for its answer {"code","msg","result"}. */
    private JSONObject call(String module, String method, String params) throws Exception {
        // A fresh id per call keeps an earlier answer from being mistaken for this one.
        String id = "cb" + (++calls);
        webView.getBridgeInterface().call(module, method, params, id);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // The id is quoted and followed by a comma, so the head for "cb1" does not match a
            // callback for "cb10".
            String head = "EJSBridge.onCallback(" + JSONObject.quote(id) + ",";
            if (js != null && js.contains(head)) {
                // Takes the JSON between the head and the script's final character, the closing
                // parenthesis: EJSBridge.onCallback("cb3",{"code":1}) gives {"code":1}. Only the
                // last evaluated script is checked in each round.
                return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.length() - 1));
            }
            // Sleeping between rounds lets work on other threads, such as network replies, post
            // its answer.
            Thread.sleep(10);
        }
        throw new AssertionError(module + "." + method + " did not answer");
    }

    /**
     * Posts straight to the server, outside the app's request code. The JSON is sent URL-encoded
     * as the form field params, and the whole reply is parsed as JSON.
     */
    private static JSONObject post(String url, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void userAuthCodeIsIssuedOnlyToASignedInUser() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
            UserSession.getInstance().setLoggedIn(false);
            // While signed out, the call is refused with a message.
            assertEquals("未登录", call("auth", "getUserAuthCode", "{\"appkey\":\"app-1\"}").getString("msg"));

            JSONObject login = post(server.platformUrl() + "mobilelogin/applogin", "{\"loginid\":\"13800000001\",\"password\":\"Passw0rd1\"}");
            // Saves the token from the login reply's custom object and marks the session signed
            // in, the state the second call needs to succeed.
            UserSession.getInstance().saveToken(login.getJSONObject("custom"));
            UserSession.getInstance().setLoggedIn(true);
            JSONObject answer = call("auth", "getUserAuthCode", "{\"appkey\":\"app-1\"}");
            assertEquals(answer.toString(), 1, answer.getInt("code"));
            // The result names the requesting appkey as client_id, and the server logged the issue
            // for that user and app.
            assertEquals("app-1", answer.getJSONObject("result").getString("client_id"));
            assertTrue(server.log().toString().contains("auth code for 13800000001 to app-1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void collectionsAreSavedListedAndDeletedPerUser() throws Exception {
        // Collections follow the user guid in the account name: u-1 saves m1, u-2 cannot delete
        // it, and u-1 can.
        UserSession.getInstance().setAccountName("{\"userguid\":\"u-1\"}");
        assertEquals(1, call("tbejsapi", "saveCollections", "{\"msgGuid\":\"m1\",\"title\":\"T1\",\"type\":\"news\",\"publisher\":\"P\"}").getInt("code"));
        assertEquals(1, call("tbejsapi", "isCollection", "{\"msgGuid\":\"m1\"}").getJSONObject("result").getInt("isCollection"));
        JSONObject list = call("tbejsapi", "getCollections", "{}").getJSONObject("result");
        assertEquals("T1", list.getJSONArray("collectionInfo").getJSONObject(0).getString("title"));
        // Each saved entry records the guid of the user who saved it.
        assertEquals("u-1", list.getJSONArray("collectionInfo").getJSONObject(0).getString("userGuid"));

        UserSession.getInstance().setAccountName("{\"userguid\":\"u-2\"}");
        assertEquals(0, call("tbejsapi", "delCollection", "{\"msgGuid\":\"m1\"}").getInt("code"));
        UserSession.getInstance().setAccountName("{\"userguid\":\"u-1\"}");
        assertEquals(1, call("tbejsapi", "delCollection", "{\"msgGuid\":\"m1\"}").getInt("code"));
        assertEquals(0, call("tbejsapi", "isCollection", "{\"msgGuid\":\"m1\"}").getJSONObject("result").getInt("isCollection"));
        // With nothing left to delete, delAllCollections answers code 0.
        assertEquals(0, call("tbejsapi", "delAllCollections", "{}").getInt("code"));
    }

    @Test
    public void tokenAndDeviceInfoAndRefusedParams() throws Exception {
        assertFalse(call("jjEjsApi", "getToken", "{}").getJSONObject("result").getString("token").isEmpty());
        // startMqttService with only biaodiguid is refused with a parameter error; the call with
        // all its settings is in bidMqttServiceStartsWithThePageSettings.
        assertEquals("参数错误", call("jjEjsApi", "startMqttService", "{\"biaodiguid\":\"b1\"}").getString("msg"));
        assertTrue(call("BZTEJSApi", "getDeviceInfo", "{}").getJSONObject("result").getJSONObject("deviceInfo").has("deviceid"));
        // openBYTRegion without a platformurl is refused with a message.
        assertEquals("无法获取门户地址", call("BZTEJSApi", "openBYTRegion", "{}").getString("msg"));
    }

    @Test
    public void imageToBase64AndBadImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bytes 01 02 03 are 24 bits, which split into four 6-bit groups 0, 16, 8 and 3;
            // Base64 writes these as AQID.
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals("AQID", call("BztEjsApi", "imgToBase64", "{\"imgPath\":\"" + file.getPath() + "\"}")
                .getJSONObject("result").getString("base64").trim());
        // A path with no file behind it is answered with an error message.
        assertEquals("请检查图片路径", call("BztEjsApi", "imgToBase64", "{\"imgPath\":\"/no/such.png\"}").getString("msg"));
    }

    @Test
    public void logsAreZippedAndUploaded() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
            // The upload reads from this folder; the server log must then list the app.log written
            // here.
            File logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ccitLogs");
            logs.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(logs, "app.log"))) {
                byte[] log = new byte[4096]; // bytes that a form's decoding would refuse (a '%' and no hex after it)
                // A fixed seed gives the same bytes on every run, so the case is reproducible.
                new java.util.Random(26).nextBytes(log);
                out.write(log);
            }
            JSONObject answer = call("BztEjsApi", "uploadLog", "{}");
            assertEquals(answer.toString(), 1, answer.getInt("code"));
            assertTrue(server.log().toString().contains("log upload: [app.log]"));
            // The zip built for the upload is removed once it has been sent.
            assertFalse(BztEjsApi.zipFile.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void logsInSubfoldersKeepTheirFolders() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
            File logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ccitLogs");
            for (String day : new String[]{"a", "b"}) {
                // Two folders, a and b, each hold an app.log, so the same file name in both shows
                // whether entries keep their folder paths.
                new File(logs, day).mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(logs, day + "/app.log"))) {
                    out.write(day.getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(1, call("BztEjsApi", "uploadLog", "{}").getInt("code"));
            String log = server.log().toString();
            // Each entry appears with its folder, so the two files do not collide.
            assertTrue(log, log.contains("a/app.log") && log.contains("b/app.log"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void faceVerifyAnswersThePictureOfTheLivenessScreen() throws Exception {
        // The answer comes from the liveness screen, so the call is made directly here and the
        // screen is run by hand below.
        webView.getBridgeInterface().call("BztEjsApi", "ZJFaceVerity", "{}", "face");
        shadowOf(Looper.getMainLooper()).idle();
        // The module must first start LiveActivity, and that intent is then used to run the
        // screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        // Running the started screen through its lifecycle produces the picture that is answered
        // to the page.
        Robolectric.buildActivity(LiveActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "EJSBridge.onCallback(\"face\",";
        JSONObject answer = new JSONObject(js.substring(js.indexOf(head) + head.length(), js.length() - 1));
        byte[] picture = android.util.Base64.decode(answer.getJSONObject("result").getString("faceData"), android.util.Base64.NO_WRAP);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the answered data is a JPEG picture.
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
    }

    @Test
    public void shareNeedsWeChatAndBackupDeletionNeedsStorage() throws Exception {
        // Without the com.tencent.mm package installed, the share is refused at once.
        assertEquals("请先安装微信", call("BztEjsApi", "shareWeixin", "{\"imageUrl\":\"x\"}").getString("msg"));
        // Deletion fails at first. The same call succeeds once the permissions are granted and
        // files.zip exists in the package's folder in external storage.
        assertEquals("删除文件失败", call("BztEjsApi", "deleteCertBackUpFile", "{}").getString("msg"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConst.REQUIRED_PERMISSIONS);
        File backup = new File(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName()), "files.zip");
        backup.getParentFile().mkdirs();
        assertTrue(backup.createNewFile());
        assertEquals("删除文件成功", call("BztEjsApi", "deleteCertBackUpFile", "{}").getString("result"));
        // Both the answer and the missing file show that the backup was removed.
        assertFalse(backup.exists());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareIsAnsweredWithWeChatsReply() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // Installing a com.tencent.mm package lets the share get past the check that refused it in
        // the test above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        webView.getBridgeInterface().call("BztEjsApi", "shareWeixin", "{\"imageUrl\":\"https://127.0.0.1/card\"}", "share");
        shadowOf(Looper.getMainLooper()).idle();
        // There is no answer yet: the module holds the callback until a reply comes back through
        // WXEntryActivity.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = 0;
        // Delivers a reply with errCode 0 through the entry activity.
        Robolectric.buildActivity(com.quaralia.mobileframenew.mshield.upperversion.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is answered to the waiting "share" callback with code 1.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("onCallback(\"share\",{\"code\":1,"));
    }

    @Test
    public void logoutAnswersThePageAndSignsOut() throws Exception {
        boolean[] signedOut = new boolean[1];
        // Replaces the logout action with one that only sets a flag, so the call's effect can be
        // checked.
        com.quaralia.core.util.EpointAppManager.getInstance().setLogoutAction(() -> signedOut[0] = true);
        assertEquals(1, call("BztEjsApi", "logout", "{}").getInt("code"));
        // Logout both answers the page with code 1 and runs the action.
        assertTrue(signedOut[0]);
    }

    @Test
    public void tokenRequestNeedsALoginId() throws Exception {
        assertEquals(1, call("tbejsapi", "getToken", "{\"loginId\":\"13800000001\"}").getInt("code"));
        // Without loginId the call fails with an error message.
        assertEquals("获取锁号失败", call("tbejsapi", "getToken", "{}").getString("msg"));
    }

    @Test
    public void openRegionSwitchesPlatformAndKeepsTheOldOne() throws Exception {
        com.quaralia.platform.service.providers.ICommonInfoProvider info =
                app.service.ServiceLocator.getService(com.quaralia.platform.service.providers.ICommonInfoProvider.class);
        // This is the platform URL in place before opening; the region call must save it and
        // closing must restore it.
        info.setPlatformUrl("http://127.0.0.1:1/rest/mobile/");
        ConfigStore.INSTANCE.putString("oauth-client-id", "old-client");
        // The key is spelled clienId as stored, and its value becomes the new oauth-client-id.
        ConfigStore.INSTANCE.putString("ejs_subInfo", "{\"clienId\":\"sub-client\"}");
        JSONObject answer = call("BZTEJSApi", "openBYTRegion", "{\"platformurl\":\"http://127.0.0.1:2/region/rest/mobile\","
                + "\"params\":{\"custom\":{\"params\":{\"region-key\":\"r1\"}}},\"tablist\":{\"custom\":{\"tablist\":[{\"tabguid\":\"t1\"}]}}}");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        // The old platform URL is kept under ejs_bztPlatformUrl, and closeBYTRegion later restores
        // it.
        assertEquals("http://127.0.0.1:1/rest/mobile/", ConfigStore.INSTANCE.getString("ejs_bztPlatformUrl"));
        assertEquals("http://127.0.0.1:2/region/rest/mobile", info.getTenantId());
        assertEquals("http://127.0.0.1:2", ConfigStore.INSTANCE.getString("ejs_thirdEmp"));
        // The region-key value from params.custom.params is stored under its own key.
        assertEquals("r1", ConfigStore.INSTANCE.getString("region-key"));
        assertEquals("[{\"tabguid\":\"t1\"}]", ConfigStore.INSTANCE.getString("ejs_bytTabList"));
        assertEquals("1", ConfigStore.INSTANCE.getString("ejs_isByt"));
        // The old client id is kept in ejs_clientId, while oauth-client-id takes the sub-client id
        // from ejs_subInfo.
        assertEquals("old-client", ConfigStore.INSTANCE.getString("ejs_clientId"));
        assertEquals("sub-client", ConfigStore.INSTANCE.getString("oauth-client-id"));

        ConfigStore.INSTANCE.putString("bztParams", "{}");
        assertEquals(1, call("BZTEJSApi", "closeBYTRegion", "{}").getInt("code"));
        assertEquals("http://127.0.0.1:1/rest/mobile/", info.getTenantId());
        assertEquals("", ConfigStore.INSTANCE.getString("ejs_isByt"));
        assertEquals("old-client", ConfigStore.INSTANCE.getString("oauth-client-id"));
        // Closing restores the old platform URL and client id, clears the region flag and finishes
        // the hosting activity.
        assertTrue(activity.isFinishing());
        // without a tab list the region's settings are kept and the page still hears back
        assertEquals(1, call("BZTEJSApi", "openBYTRegion", "{\"platformurl\":\"http://127.0.0.1:2/region/rest/mobile\"}").getInt("code"));
    }

    @Test
    public void bidMqttServiceStartsWithThePageSettings() throws Exception {
        // With uri, username and pwd added, the call that was refused with only biaodiguid now
        // starts the service.
        assertEquals(1, call("jjEjsApi", "startMqttService", "{\"biaodiguid\":\"b1\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"u\",\"pwd\":\"p\"}").getInt("code"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service intent names the binding MQTT service and carries the page's
        // settings as extras.
        assertEquals("com.quaralia.app.project.binding.service.BindingMqttService", service.getComponent().getClassName());
        assertEquals("b1", service.getStringExtra("biaodiguid"));
        assertEquals("tcp://127.0.0.1:1883", service.getStringExtra("uri"));
        // Stopping the service answers code 1 as well.
        assertEquals(1, call("jjEjsApi", "stopMqttService", "{}").getInt("code"));
    }
}
