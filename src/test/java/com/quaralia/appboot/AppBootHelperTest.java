/*
 * Checks that a boot check with no check URL reports exactly one result to its callback.
 * Robolectric runs with a paused main looper, so work posted to the main thread runs only when the
 * test idles it. The test initialises the helper with the test application, clears the URL, starts
 * the check from a real activity, then polls until the callback fires.
 */
package com.quaralia.appboot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Boot control: with no check URL (enable_default_appboot_path not "1") the launch goes on at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppBootHelperTest {

    @Test
    public void withoutCheckUrlTheLaunchContinues() throws Exception {
        AppBootHelper.init(RuntimeEnvironment.getApplication());
        AppBootHelper.INSTANCE.setCheckJsonUrl(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        AppBootHelper.checkBoot(activity, result -> {
            results.add(result);
            return null;
        });
        // Polls up to 100 times, 20 ms apart (about 2 s in all), idling the main looper on each
        // pass because paused mode runs posted work only then; the loop stops as soon as a result
        // arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One entry means the callback fired within the polling window and fired only once by the
        // time polling stopped.
        assertEquals(1, results.size());
    }
}
