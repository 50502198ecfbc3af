/*
 * Renders a QR code, or a plain white picture, into a PNG and points the scan library's camera at
 * it through a system property. It then launches ScanLauncher with type "2". The launcher must
 * start CaptureHolderActivity. The test builds that activity from the started intent, idles the
 * main looper and requires the screen to finish by itself, returning the texts that reached the
 * callback. A third test first makes a launch fail, then checks that a normal scan still delivers
 * its result.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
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
import com.quaralia.scan.middleware.CaptureHolderActivity;

import org.junit.After;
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

/** The scan launcher's holder screen: a code in view reaches the caller once; a picture without one gives nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanLauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide, so clearing it stops one test's picture from reaching the
        // next.
        System.clearProperty(ScanUtil.CAMERA_PROPERTY);
    }

    private List<String> scan(String pictureText) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        // Both permissions are granted before launching, so the holder screen is not held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        if (pictureText != null) {
            // The matrix is 300 by 300 like the bitmap, so each cell maps to one pixel: set cells
            // become black, and the rest stay white.
            BitMatrix m = new QRCodeWriter().encode(pictureText, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (m.get(x, y)) {
                        picture.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = folder.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan library takes its camera frame from the file named by this property.
        System.setProperty(ScanUtil.CAMERA_PROPERTY, file.getAbsolutePath());

        final List<String> results = new ArrayList<>();
        JsonObject params = new JsonObject();
        params.addProperty("type", "2");
        // Every delivered text is recorded, so a second delivery would show up as a second entry.
        // The lambda returns Unit because the callback is a Kotlin function type.
        ScanLauncher.INSTANCE.launch(false, params, text -> {
            results.add(text);
            return kotlin.Unit.INSTANCE;
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureHolderActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CaptureHolderActivity> screen =
                Robolectric.buildActivity(CaptureHolderActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        // The holder screen must close itself after one idle of the main looper, whether or not a
        // code was found.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        return results;
    }

    @Test
    public void codeInViewReachesTheCaller() throws Exception {
        List<String> results = scan("https://example.invalid/env?key=42");
        // Exactly one entry shows the code was delivered once, not once per frame.
        assertEquals(1, results.size());
        assertEquals("https://example.invalid/env?key=42", results.get(0));
    }

    @Test
    public void pictureWithoutCodeGivesNothing() throws Exception {
        assertTrue(scan(null).isEmpty());
    }

    @Test
    public void aLaunchThatFailsLeavesTheNextOneFree() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        JsonObject params = new JsonObject();
        // A JSON null type makes this launch throw part way. Afterwards scan("qr-8") must still
        // return its single result, so a failed launch does not block later ones.
        params.add("type", com.google.gson.JsonNull.INSTANCE);
        try {
            ScanLauncher.INSTANCE.launch(false, params, text -> kotlin.Unit.INSTANCE);
        } catch (UnsupportedOperationException expected) {
            // a null value cannot be put as text
        }
        assertEquals(1, scan("qr-8").size());
    }
}
