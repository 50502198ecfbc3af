/*
 * Robolectric tests of the record-and-compress screen, which a plain Activity launches for a
 * result through BztRecordAndCompressActivity.go once the camera permissions are granted. take()
 * presses the record button, advances the main looper by the given number of milliseconds, then
 * releases it. Because time advances only through the looper, each take length is exact. Each
 * outcome is judged by the confirm button's visibility, the recorded file, any dialog shown, and
 * the result intent returned to the caller.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.base.AppContext;
import app.frame.core.common.utils.StorageUtils;
import com.quaralia.ui.component.media.RecordedButton;

/** Record a video (longer than 3 s) and get its compressed copy back; a shorter take is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BztRecordAndCompressActivityTest {
    private BztRecordAndCompressActivity screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // Granted before the screen is built, so it starts with the camera permissions already
        // held.
        shadowOf(app).grantPermissions(BztRecordAndCompressActivity.CAMERA_PERMISSIONS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BztRecordAndCompressActivity.go(caller, 5, 10);
        // The intent go started is taken from the caller and reused to build the screen, so the
        // screen receives exactly the extras go put in it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(BztRecordAndCompressActivity.class.getName(), started.intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(BztRecordAndCompressActivity.class, started.intent).setup().get();
    }

    /**
     * Presses at (5, 5), idles the main looper for millis so that timed callbacks within that span
     * run, then releases at the same point. The final idle runs whatever the release posts.
     */
    private void take(long millis) {
        View button = screen.binding.recordButton;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void takeIsCompressedAndReturned() {
        // 4000 ms is past the 3 s minimum, so the take is accepted.
        take(4000);
        assertEquals(View.VISIBLE, screen.binding.btnConfirm.getVisibility());
        File recorded = screen.binding.recordView.getmRecordFile();
        screen.binding.btnConfirm.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The compressed file's path comes back in the "resultData" extra.
        File out = new File(shadowOf(screen).getResultIntent().getStringExtra("resultData"));
        assertEquals(new File(StorageUtils.getVideoDir()), out.getParentFile());
        // The output is put in the video directory and named with 14 digits plus ".mp4".
        assertTrue(out.getName().matches("\\d{14}\\.mp4"));
        // Here the compressed copy has the same length as the recorded file.
        assertEquals(recorded.length(), out.length());
    }

    @Test
    public void takeOfThreeSecondsOrLessIsRefused() {
        // 2000 ms is under the minimum: confirm stays hidden, the recorded file is removed and a
        // dialog is shown.
        take(2000);
        assertEquals(View.INVISIBLE, screen.binding.btnConfirm.getVisibility());
        assertFalse(screen.binding.recordView.getmRecordFile().exists());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTapIsNoTake() {
        // A 50 ms press leaves the hint showing, creates no record file and shows no dialog.
        take(50);
        assertEquals(View.VISIBLE, screen.binding.hintView.getVisibility());
        assertEquals(null, screen.binding.recordView.getmRecordFile());
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonShowsHowFarTheTakeHasGone() {
        RecordedButton button = screen.binding.recordButton;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for 3000 ms and never released.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        int width = button.getWidth();
        Bitmap drawn = Bitmap.createBitmap(width, button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        // max 1000 (10 s): close to a third of the width is filled
        assertEquals(Color.RED, drawn.getPixel(width / 4, button.getHeight() - 2));
        assertNotEquals(Color.RED, drawn.getPixel(width / 2, button.getHeight() - 2));
    }
}
