/*
 * Two Robolectric tests drive BztEjsApi through the JS bridge of an EJSFragment's web view and
 * read each answer back from the last JavaScript the web view evaluated. goScan is followed
 * through its whole round trip: the page calls it, a ScanCaptureActivity is started for a result,
 * and that screen is fed a generated QR image as its camera frame. The screen's result is then
 * handed back to the calling activity, and the decoded text reaches the page's callback. saveImage
 * is checked twice: once with a PNG data URL, which ends in one content-resolver insert, and once
 * with a value that is refused.
 */
package com.quaralia.app.mobileshield.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.base.AppContext;
import app.ejs.EJSFragment;

/**
 * BztEjsApi's pictures: goScan scans with the camera and answers the text as {"resultData": text}; saveImage stores
 * a page's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BztEjsApiPicturesTest {

    @Test
    public void scannedTextIsAnsweredToThePage() throws Exception {
        // MMKV is initialized before AppContext.init, and BztEjsApi is registered before the page
        // calls it by its name.
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        JSBridge.register(BztEjsApi.RegisterName, BztEjsApi.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The started scan is looked up on this same activity at the next step, so it is the one
        // pushed onto EpointAppManager.
        EpointAppManager.getInstance().push(activity);
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EJSWebView webView = fragment.getWebView();

        // The last argument is the callback id, so the answer later arrives as
        // EJSBridge.onCallback("scan", ...).
        webView.getBridgeInterface().call("BztEjsApi", "goScan", "{}", "scan");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A 200×200 white bitmap gets a black pixel for each set module of a QR code for
        // "order-42", so the scanner has something to decode.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        BitMatrix m = new QRCodeWriter().encode("order-42", BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (m.get(x, y)) {
                    picture.setPixel(x, y, Color.BLACK);
                }
            }
        }
        // The frame is written as a PNG file because the camera source is given to ScanUtil as a
        // file path in a system property.
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(ScanUtil.CAMERA_PROPERTY, frame.getAbsolutePath()); // what the camera shows
        // Building the screen from the exact intent that goScan started keeps any extras it put
        // there; once it has decoded the frame, the screen is expected to finish.
        ScanCaptureActivity screen = Robolectric.buildActivity(ScanCaptureActivity.class, scan.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The property is cleared straight after the scan so it cannot leak into other tests in
        // the same JVM.
        System.clearProperty(ScanUtil.CAMERA_PROPERTY);
        assertTrue(screen.isFinishing());

        // Returns the screen's result code and intent to the caller as Android would, which lets
        // goScan's result handling run and answer the page.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "EJSBridge.onCallback(\"scan\",";
        // For js = ...EJSBridge.onCallback("scan",{...}) the substring starts just after the comma
        // and drops the final ")", leaving the JSON answer.
        JSONObject answer = new JSONObject(js.substring(js.indexOf(head) + head.length(), js.length() - 1));
        assertEquals("order-42", answer.getJSONObject("result").getString("resultData"));
    }

    @Test
    public void pagePictureIsSavedToTheGalleryAndANonPictureRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        JSBridge.register(BztEjsApi.RegisterName, BztEjsApi.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EJSWebView webView = fragment.getWebView();
        // A 20×20 red bitmap is compressed to PNG and base64-encoded without line breaks into a
        // data:image/png URL.
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = "data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

        webView.getBridgeInterface().call("BztEjsApi", "saveImage", new JSONObject().put("imageUrl", data).toString(), "save");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"code\":1,"));
        // Exactly one insert must be recorded by the shadow content resolver for the single saved
        // picture.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());

        // This imageUrl has no data: prefix; the answer must carry the failure message rather than
        // code 1.
        webView.getBridgeInterface().call("BztEjsApi", "saveImage", "{\"imageUrl\":\"bm90IGEgcGljdHVyZQ==\"}", "bad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"msg\":\"图片处理失败\""));
    }
}
