/*
 * Opens the app's own sign pad through the action the app registers on the handwriting plugin. It
 * then draws one stroke, confirms, and checks where the PNG ends up. Plugin setup runs before the
 * app registers its provider actions, and the router call happens only after both. The pad
 * activity is built from the intent the router started for a result, and its finish is polled for
 * because saving completes later.
 */
package com.quaralia.app.project.plugin.epointandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaralia.app.BztAppApplication;
import com.quaralia.app.project.view.BztEpointSignPadActivity;
import com.quaralia.epointhandwrite.plugin.ApplicationLogic;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.SignPadView;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.base.AppContext;
import app.base.ConfigStore;
import app.router.Router;
import lib.mobile.app.plugin.sign.SignConstants;

/** The app's own sign pad (the second variant), opened by the action the app puts on the handwriting plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomHandWritePluginTest {
    /**
     * Supplies the output directory passed as "directory" and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appActionOpensItsPadWithTheOptionsAndReturnsThePng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // The plugin's own setup runs first and the app's registration second, in that order.
        new ApplicationLogic().onCreate();
        new BztAppApplication().registerProviderActions();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = folder.newFolder("sign");
        Map<String, String> params = new HashMap<>();
        params.put("method", SignPad.METHOD_SIGNPAD);
        params.put("isPaging", "0");
        params.put("remind", "{\"remindText\":\"请签名\"}");
        params.put("directory", dir.getAbsolutePath());
        // A one-slot array lets the anonymous callback hand its outcome back to the test.
        String[] answer = new String[1];
        Router.getInstance().routePathWithParams(host, "epointhandwrite.provider.openNewPage", params, new app.net.ResponseCallback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(com.google.gson.JsonObject response) {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, com.google.gson.JsonObject data) {
                answer[0] = message;
            }
        });
        // Checked straight after the routing call, so the callback must already have run
        // synchronously.
        assertEquals("ok", answer[0]);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BztEpointSignPadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("{\"remindText\":\"请签名\"}", started.intent.getStringExtra(SignConstants.REMIND_TIPS));
        // The isPaging value "0" has been stored under THREE_PAGE_MODE.
        assertEquals("0", ConfigStore.getValue(SignConstants.THREE_PAGE_MODE));

        BztEpointSignPadActivity pad = Robolectric.buildActivity(BztEpointSignPadActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The remind JSON's remindText is shown on the pad.
        assertEquals("请签名", pad.remindText.getText().toString());
        SignPadView view = pad.fragments.get(0).getSignPadView();
        // The view must already be laid out, since its size is used for the bitmap below.
        assertTrue(view.getWidth() > 0);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The stroke starts with a down event at (20,40). Ten moves follow, each 15 px right and 3
        // px down, so the last is at 20+10·15=170, 40+10·3=70. The up event comes at t+120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 40 + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 70, 0));

        // Confirms the signature as the right navigation button would.
        pad.onNbRight(null, 0);
        // Polls for up to 10 seconds, sleeping 50 ms and draining the main looper each round until
        // the pad finishes. On timeout the assert below fails.
        long until = System.currentTimeMillis() + 10000;
        while (!pad.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(pad.isFinishing());
        Intent result = shadowOf(pad).getResultIntent();
        // The result extra "resultData" holds the saved PNG's path.
        File png = new File(result.getStringExtra("resultData"));
        assertTrue(png.isFile());
        // The file is written into a "SignPad" folder under the given directory. The same path is
        // stored under SIGN_FILE_PATH.
        assertEquals(new File(dir, "SignPad"), png.getParentFile());
        assertEquals(png.getPath(), ConfigStore.getValue(SignPad.SIGN_FILE_PATH));
    }
}
