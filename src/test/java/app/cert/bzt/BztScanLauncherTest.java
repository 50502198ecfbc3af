/*
 * Drives ScanLauncher through both of its branches under Robolectric: with true it must start
 * BztCaptureActivity, and with false CaptureHolderActivity. Each screen, once built and run, must
 * hand the decoded text to the caller's callback exactly once. setUp renders a QR code for "qr-7"
 * to a PNG and publishes the file's path through the ScanUtil.CAMERA_PROPERTY system property,
 * which tearDown clears. A third case checks that a launch which throws part-way leaves
 * getCapturing false. All launches report into the shared results list, which each test reads only
 * after driving the screen's lifecycle.
 */
package app.cert.bzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.quaralia.app.project.view.BztCaptureActivity;
import com.quaralia.scan.middleware.CaptureHolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;

/** The BZT scan launcher: its own scan screen, and the holder screen of the other branch, both answer the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BztScanLauncherTest {
    /**
     * A fresh folder for each test holds the PNG, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled only by the callback passed in launch; JUnit makes a new instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        // Both permissions are granted up front so any permission check made by the scan screens
        // finds them already held under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The matrix is 300 by 300 to match the bitmap, so the loops copy it cell for pixel: each
        // set cell becomes a black pixel on the white background.
        BitMatrix m = new QRCodeWriter().encode("qr-7", BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                if (m.get(x, y)) {
                    picture.setPixel(x, y, Color.BLACK);
                }
            }
        }
        File file = folder.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored and the code's modules keep
            // sharp edges.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path goes into a JVM-wide property, which outlives this test instance; that is why
        // tearDown must clear it.
        System.setProperty(ScanUtil.CAMERA_PROPERTY, file.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty(ScanUtil.CAMERA_PROPERTY);
    }

    /**
     * Sends "type" as the text "1"; the callback returns Kotlin's Unit because launch takes a
     * Kotlin function, and each answer is appended to results.
     */
    private void launch(boolean bzt) {
        JsonObject params = new JsonObject();
        params.addProperty("type", "1");
        ScanLauncher.INSTANCE.launch(bzt, params, text -> {
            results.add(text);
            return kotlin.Unit.INSTANCE;
        });
    }

    @Test
    public void bztScreenAnswersTheCodeInViewAndFreesTheLauncher() {
        launch(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BztCaptureActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<BztCaptureActivity> screen =
                Robolectric.buildActivity(BztCaptureActivity.class, started).setup();
        // The screen finishes itself within setup, so it found the code in the saved picture with
        // no further input from the test.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Results are read only after destroy, so the answer may arrive at any lifecycle step up
        // to then, but exactly once.
        assertEquals(1, results.size());
        assertEquals("qr-7", results.get(0));
        assertFalse(ScanLauncher.INSTANCE.getCapturing());
    }

    @Test
    public void aLaunchThatFailsLeavesTheNextOneFree() {
        JsonObject params = new JsonObject();
        params.add("type", new JsonObject());
        try {
            ScanLauncher.INSTANCE.launch(true, params, text -> kotlin.Unit.INSTANCE);
        } catch (UnsupportedOperationException expected) {
            // an object value cannot be put as text
        }
        // Whether or not launch threw, the capturing flag must be false again, so a failed launch
        // never leaves the launcher marked busy for the next one.
        assertFalse(ScanLauncher.INSTANCE.getCapturing());
    }

    @Test
    public void holderScreenBranchAnswersTheCaller() {
        launch(false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureHolderActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CaptureHolderActivity> screen =
                Robolectric.buildActivity(CaptureHolderActivity.class, started).setup();
        // Runs the work the holder screen posted to the main looper during setup before the screen
        // is torn down and the results are read.
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        assertEquals(1, results.size());
        assertEquals("qr-7", results.get(0));
    }
}
