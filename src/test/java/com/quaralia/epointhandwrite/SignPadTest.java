/*
 * Tests the handwriting pad through its router action, strokes, undo and redo, and saving, against
 * a real rendering backend (native graphics mode). setUp initialises MMKV and AppContext and runs
 * the module's ApplicationLogic before each test. The router test follows the pad from the
 * started-for-result intent to the PNG file, its result intent and the stored preference. The
 * other tests cover page navigation with paging on and the refusal of an empty pad, whose toast
 * arrives from the saving worker thread.
 */
package com.quaralia.epointhandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaralia.epointhandwrite.plugin.ApplicationLogic;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.SignPadView;
import com.tencent.mmkv.MMKV;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.base.AppContext;
import app.router.Router;
import lib.core.common.store.PrefUtils;

/**
 * The handwriting pad: opened through its router action, strokes drawn, undone and redone, saved as a PNG; an
 * empty pad refuses with its hint (the refusal comes from the worker thread that saves).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPadTest {

    /**
     * Gives each test its own save directory, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        new ApplicationLogic().onCreate();
    }

    /**
     * One stroke is a down at (20, y), ten moves 15 px right and 3 px down each at 10 ms steps,
     * then an up at (170, y + 30) at 120 ms; each call is expected to add one line.
     */
    private static void stroke(SignPadView pad, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, y + i * 3, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, y + 30, 0));
    }

    @Test
    public void routerOpensPadAndSavedSignatureIsReturnedAndStored() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = folder.newFolder("sign");
        Map<String, String> params = new HashMap<>();
        params.put("method", SignPad.METHOD_SIGNPAD);
        params.put("isPaging", "0");
        params.put("directory", dir.getAbsolutePath());
        // No callback is passed; the result is checked through the started-for-result intent and
        // the pad's result intent instead.
        Router.getInstance().routePathWithParams(host, "epointhandwrite.provider.openNewPage", params, null);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SignPad.CODE_SIGNPAD, started.requestCode);
        assertEquals(EpointSignPadActivity.class.getName(), started.intent.getComponent().getClassName());

        EpointSignPadActivity pad = Robolectric.buildActivity(EpointSignPadActivity.class, started.intent)
                .setup().get();
        // Idling lets posted layout work run, so the pad view has a non-zero size before it is
        // drawn on and touched.
        ShadowLooper.idleMainLooper();
        SignPadView view = pad.list.get(0).getSignPadView();
        assertTrue(view.getWidth() > 0);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));

        stroke(view, 40);
        stroke(view, 120);
        assertEquals(2, view.lines.size());
        // Two cancels undo both strokes, leaving no bitmap (null); one restore brings back a
        // single line and a bitmap.
        view.cancel();
        view.cancel();
        assertNull(view.getSignatureBitmap());
        view.restore();
        assertEquals(1, view.lines.size());
        assertNotNull(view.getSignatureBitmap());

        // Saving finishes on a worker thread, so the test waits in real time, up to 10 s, for the
        // activity to finish.
        pad.onNbRight(null, 0);
        long until = System.currentTimeMillis() + 10000;
        while (!pad.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(pad.isFinishing());
        // The saved path appears under both "resultData" and SignPad.PATH, is stored in PrefUtils,
        // and names a file Signature_<digits>.png in a "SignPad" folder inside the given
        // directory.
        Intent result = shadowOf(pad).getResultIntent();
        String path = result.getStringExtra("resultData");
        assertEquals(path, result.getStringExtra(SignPad.PATH));
        assertEquals(path, PrefUtils.get(SignPad.SIGN_FILE_PATH));
        File png = new File(path);
        assertTrue(png.isFile());
        assertEquals(new File(dir, "SignPad"), png.getParentFile());
        assertTrue(png.getName().matches("Signature_\\d+\\.png"));
    }

    @Test
    public void whiteboardTurnedOnFromTheSecondPageWorksOnTheFirst() {
        // Paging is switched on through the stored preference; btnGo moves the pager to page 1,
        // and choosing item 0 returns it to page 0 while currentIndex still reads 1.
        PrefUtils.put(SignPad.SIGN_ISPAGING, "1");
        EpointSignPadActivity pad = Robolectric.buildActivity(EpointSignPadActivity.class, new Intent()).setup().get();
        pad.onClick(pad.btnGo);
        assertEquals(1, pad.viewPager.getCurrentItem());
        pad.onItemClick(null, null, 0, 0);
        assertEquals(0, pad.viewPager.getCurrentItem());
        assertEquals(1, pad.currentIndex);
    }

    @Test
    public void emptyPadAnswersWithItsHint() throws Exception {
        // isPaging "0" with no strokes drawn, so saving has nothing to store.
        Intent intent = new Intent().putExtra("isPaging", "0");
        EpointSignPadActivity pad = Robolectric.buildActivity(EpointSignPadActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        pad.onNbRight(null, 0);
        long until = System.currentTimeMillis() + 10000;
        // The main looper is idled on each pass because the hint toast is posted from the worker
        // thread.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(pad.getString(R.string.input_hint), ShadowToast.getTextOfLatestToast());
        // After the refusal the pad stays open.
        assertFalse(pad.isFinishing());
    }
}
