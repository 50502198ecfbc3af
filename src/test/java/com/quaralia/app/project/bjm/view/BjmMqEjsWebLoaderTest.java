/*
 * A Robolectric test opens BjmMqEjsWebLoader for section B1, with a stub server as its business
 * REST endpoint, and waits until monitor cam-1 is current. At that point its stream URL is stored
 * as now_show_url and the player is visible. MqttDetailService is then started against a local
 * broker. A LiveControl message on topic B1 must hide the player, disable the first monitor while
 * the second stays enabled, and be passed to the page as onReceiveMsg. Everything is torn down in
 * finally.
 */
package com.quaralia.app.project.bjm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.app.project.bjm.service.MqttDetailService;
import com.quaralia.ejs.bean.EJSBean;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import mqtt.MosquittoBroker;
import mqtt.MqttSharedClient;
import stubserver.StubServer;

/** The live-monitor page of one bid section: the server's cameras play, and a LiveControl message switches one off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BjmMqEjsWebLoaderTest {

    /**
     * Does not fail by itself: after at most 1000 rounds of 10 ms the caller's assertions report
     * the state.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void liveControlReachesThePageAndSwitchesTheShownCameraOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        UserSession.getInstance().setAccountName("{\"userguid\":\"U1\",\"loginid\":\"user1\"}");
        UserSession.getInstance().setLoggedIn(true);
        // Port 0 lets the stub server take any free port; its business URL is stored under the
        // config key the page reads before the activity starts.
        StubServer server = StubServer.start(0);
        MosquittoBroker broker = new MosquittoBroker();
        ServiceController<MqttDetailService> service = null;
        ActivityController<BjmMqEjsWebLoader> controller = null;
        try {
            ConfigStore.INSTANCE.putString("ejs_bidopening-business-rest-url", server.businessUrl());
            EJSBean bean = new EJSBean("http://127.0.0.1/section.html");
            bean.pageStyle = 1;
            // The "biaoduanguid" extra names the section B1, the same value that is later the
            // service's first argument and the topic published to.
            Intent intent = new Intent(app, BjmMqEjsWebLoader.class).putExtra("bean", bean).putExtra("biaoduanguid", "B1");
            controller = Robolectric.buildActivity(BjmMqEjsWebLoader.class, intent).setup();
            BjmMqEjsWebLoader page = controller.get();
            // Waits until the monitor list has loaded and cam-1 is current, at which point
            // now_show_url holds its stream.
            idleUntil(() -> "cam-1".equals(page.getCurrentMonitorGuid()));
            assertEquals("rtmp://127.0.0.1/live/hall", ConfigStore.INSTANCE.getString("now_show_url"));
            assertEquals(View.VISIBLE, page.playerView.getVisibility());

            MqttDetailService.startMqttService(app, "B1", "D1", "U1", broker.uri(), "user", "pwd");
            service = Robolectric.buildService(MqttDetailService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // With subType "hall" and state 0, the current camera must switch off and the player
            // become GONE.
            String payload = "{\"type\":\"LiveControl\",\"content\":{\"subType\":\"hall\",\"state\":0}}";
            broker.publish("B1", payload, true);
            idleUntil(() -> page.playerView.getVisibility() == View.GONE);
            assertEquals(View.GONE, page.playerView.getVisibility());
            assertTrue(!page.monitors.get(0).isEnabled() && page.monitors.get(1).isEnabled());
            String url = shadowOf(page.ejsFragment.getWebView()).getLastLoadedUrl();
            // The page call has to end with the topic argument "B1".
            assertTrue(url, url.startsWith("javascript:onReceiveMsg(") && url.endsWith(",\"B1\")"));
        } finally {
            // Teardown runs in reverse: activity lifecycle down, service, broker, stub server,
            // then up to 5 s for the shared MQTT client to clear.
            if (controller != null) controller.pause().stop().destroy();
            if (service != null) service.destroy();
            broker.close();
            server.stop();
            for (int i = 0; i < 100 && MqttSharedClient.instance != null; i++) Thread.sleep(50);
        }
    }
}
