/*
 * A Robolectric test puts BjmMainFragment in an activity with a logged-in user and a configured
 * homepage, then starts MqttService against a local broker by hand. A message published on the
 * user's topic must appear as a javascript:onReceiveMsg load in the page's web view. Stopping the
 * broker must make the tvMq prompt visible, and clicking it loads javascript:onRestartMq().
 * Destroying the service must release MqttSharedClient.instance; the test also waits for that slot
 * to be empty before starting and again when cleaning up.
 */
package com.quaralia.app.project.bjm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.project.bjm.service.MqttService;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import mqtt.MosquittoBroker;
import mqtt.MqttSharedClient;

/**
 * The bid-opening home page: a message from the broker reaches the page's onReceiveMsg; a lost link shows the
 * prompt, whose click restarts the page's MQTT, and leaving the page then frees the shared client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BjmMainFragmentTest {

    /**
     * Tries up to 1000 times, 10 ms apart, and returns the last URL seen even when none matched,
     * so the caller's assertEquals shows what actually loaded.
     */
    private static String waitForPageCall(BjmMainFragment fragment, String prefix) throws InterruptedException {
        String url = null;
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(fragment.ejsFragment.getWebView()).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) break;
            Thread.sleep(10);
        }
        return url;
    }

    @Test
    public void brokerMessageReachesThePageAndLossShowsThePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // The userguid U1 together with the "homeHtml" prefix passed to the service gives the
        // topic homeHtml_U1 used below.
        UserSession.getInstance().setAccountName("{\"userguid\":\"U1\",\"loginid\":\"user1\"}");
        UserSession.getInstance().setLoggedIn(true);
        ConfigStore.INSTANCE.putString("ejs_bidopening_homepage", "http://127.0.0.1/bjm.html");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BjmMainFragment fragment = new BjmMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to 200×50 ms for a client left by another test to free the shared slot.
        for (int i = 0; i < 200 && MqttSharedClient.instance != null; i++) Thread.sleep(50);
        assertNull("an earlier client still holds the shared slot", MqttSharedClient.instance);
        MosquittoBroker broker = new MosquittoBroker();
        ServiceController<MqttService> service = null;
        try {
            MqttService.startMqttService(app, "P1", "homeHtml", "D1", "U1", broker.uri(), "user", "pwd");
            // Robolectric does not run the started service by itself, so the recorded intent is
            // taken and create and startCommand are driven by hand.
            service = Robolectric.buildService(MqttService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The payload holds double quotes and an apostrophe; the expected call shows the
            // quotes backslash-escaped and the apostrophe kept as is.
            broker.publish("homeHtml_U1", "{\"a\":\"it's\"}", true);
            assertEquals("javascript:onReceiveMsg(\"{\\\"a\\\":\\\"it's\\\"}\",\"homeHtml_U1\")",
                    waitForPageCall(fragment, "javascript:onReceiveMsg"));

            // Stopping the broker drops the link, and the loop idles until the prompt becomes
            // visible.
            broker.stop();
            for (int i = 0; i < 1000 && fragment.tvMq.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(View.VISIBLE, fragment.tvMq.getVisibility());
            fragment.tvMq.performClick();
            assertEquals("javascript:onRestartMq()", shadowOf(fragment.ejsFragment.getWebView()).getLastLoadedUrl());

            // the page leaves while the link is down: the client is closed, so a new start gets a fresh one
            service.destroy();
            service = null;
            assertNull(MqttSharedClient.instance);
        } finally {
            // Runs only when the test failed before its own destroy; afterwards it waits for the
            // shared client to clear so the next test can start.
            if (service != null) service.destroy();
            for (int i = 0; i < 100 && MqttSharedClient.instance != null; i++) Thread.sleep(50);
        }
    }
}
