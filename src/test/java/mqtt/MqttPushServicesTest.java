/*
 * Starts each push service the way the app does, through its static starter, then publishes to the
 * topic that service should use and waits for what it passes on. EventBus events from both
 * subscriber methods land as strings in one queue: the event code, then topic and message when
 * there are any. Setup gives the services a logged-in session for user U1. Teardown destroys the
 * service and waits for the shared client to be freed before the broker goes away.
 */
package mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.project.binding.service.BindingMqttService;
import com.quaralia.app.project.bjm.service.MqttDetailService;
import com.quaralia.app.project.bjm.service.MqttService;
import com.quaralia.app.project.bjm.view.BjmMainFragment;
import com.quaralia.app.project.plugin.JJEJSApi;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.message.service.MessageMqttService;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.message.config.ConfigHolder;
import app.base.message.config.MessageConfig;
import app.base.session.UserSession;
import app.mqtt2.MqttEvent;
import app.platform.frame.event.EventMessage;

/** Each push service, started as the program starts it, hands a message from the broker on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttPushServicesTest {
    /**
     * Filled by both subscriber methods; tests poll it in order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private MosquittoBroker broker;
    private Application app;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() throws Exception {
        broker = new MosquittoBroker();
        app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.INSTANCE.init(app, false);
        // The session's account JSON carries userguid U1, the same user id the starters are given.
        UserSession.getInstance().setAccountName("{\"userguid\":\"U1\",\"loginid\":\"user1\",\"ouguid\":\"O1\"}");
        UserSession.getInstance().setLoggedIn(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
        // a connected client's disconnect needs the broker: let it free the shared client first
        for (int i = 0; i < 200 && MqttSharedClient.instance != null; i++) Thread.sleep(50);
        broker.close();
    }

    @Subscribe
    public void onMqttEvent(MqttEvent event) {
        // Params are null for events that carry no message, and then only the code is recorded, as
        // with "202104171" below.
        events.add(event.code + (event.params == null ? "" : " " + event.params.get("topic") + " " + event.params.get("message")));
    }

    @Subscribe
    public void onEventMessage(EventMessage event) {
        events.add(event.code + " " + event.data.get("topic") + " " + event.data.get("message"));
    }

    private <T extends Service> void start(Class<T> type) {
        // Takes the Intent the app's starter passed to startService, so the service sees exactly
        // what the starter built; it must run after the starter. Then create and one startCommand
        // with flags 0 and start id 1.
        service = Robolectric.buildService(type, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void homePageMessageBecomesMqttEvent() throws Exception {
        MqttService.startMqttService(app, "P1", "homeHtml", "D1", "U1", broker.uri(), "user", "pwd");
        start(MqttService.class);
        // The topic is the first argument given to the starter.
        broker.publish("P1", "{\"a\":1}", true);
        // Posted with code 20210506, topic and JSON payload unchanged.
        assertEquals("20210506 P1 {\"a\":1}", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void detailPageSeparatesLiveControlAndReportsLoss() throws Exception {
        MqttDetailService.startMqttService(app, "B1", "D1", "U1", broker.uri(), "user", "pwd");
        start(MqttDetailService.class);
        // Topic B1_U1 joins the starter's first argument and the user id with an underscore.
        broker.publish("B1_U1", "{\"type\":\"LiveControl\"}", true);
        // A payload of type LiveControl is posted with that type as its code instead of a numeric
        // one.
        assertEquals("LiveControl B1_U1 {\"type\":\"LiveControl\"}", events.poll(10, TimeUnit.SECONDS));
        broker.stop();
        // Broker loss is posted as code 202104171 with null params, so the string has no topic or
        // message.
        assertEquals("202104171", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void biddingMessageOfTheServiceTheBidHomeStartsReachesIt() throws Exception {
        // The bid home fragment reads its page address from this key.
        ConfigStore.INSTANCE.putString("ejs_bidopening_homepage", "http://127.0.0.1/bjm.html");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BjmMainFragment home = new BjmMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Runs pending main-thread work so the fragment's web view exists before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        EJSWebView webView = home.ejsFragment.getWebView();
        JSBridge.register(JJEJSApi.RegisterName, JJEJSApi.class);
        // Calls startMqttService through the JS bridge as the page would, with guid b, the broker
        // uri and credentials as JSON, and callback id "1".
        webView.getBridgeInterface().call(JJEJSApi.RegisterName, "startMqttService", "{\"biaodiguid\":\"b\",\"uri\":\"" + broker.uri()
                + "\",\"username\":\"user\",\"pwd\":\"pwd\"}", "1");
        // Lets the bridge call run so that its service start is queued for start() to take.
        shadowOf(Looper.getMainLooper()).idle();
        start(BindingMqttService.class);
        // The topic is JingJiaApp_ followed by the guid b.
        broker.publish("JingJiaApp_b", "price", true);
        assertEquals("20210409 JingJiaApp_b price", events.poll(10, TimeUnit.SECONDS));
        // Up to 100 rounds of 20 ms, idling the main looper each time, until the page has been
        // handed the message as a javascript: URL.
        for (int i = 0; i < 100 && !shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onReceiveMsg"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Payload first, topic second.
        assertEquals("javascript:onReceiveMsg(\"price\",\"JingJiaApp_b\")", shadowOf(webView).getLastLoadedUrl());
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
    }

    @Test
    public void biddingMessageBecomesEventMessageThatReachesThePage() throws Exception {
        org.robolectric.android.controller.ActivityController<EJSWebLoader> controller = Robolectric.buildActivity(EJSWebLoader.class).setup();
        EJSWebLoader page = controller.get();
        // Guid list "a;b"; only the topic for b is published to.
        BindingMqttService.startMqttService(app, "a;b", broker.uri(), "user", "pwd");
        start(BindingMqttService.class);
        broker.publish("JingJiaApp_b", "price", true);
        assertEquals("20210409 JingJiaApp_b price", events.poll(10, TimeUnit.SECONDS));
        // Here the page gets the script through evaluateJavascript rather than loadUrl, so the
        // loop waits for the last evaluated script.
        for (int i = 0; i < 100 && shadowOf(page.ejsFragment.getWebView()).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("onReceiveMsg(\"price\",\"JingJiaApp_b\")", shadowOf(page.ejsFragment.getWebView()).getLastEvaluatedJavascript());
        // Ends the page's lifecycle before teardown.
        controller.pause().stop().destroy();
    }

    @Test
    public void messageCentrePushPostsEventAndNotification() throws Exception {
        MessageConfig config = new MessageConfig(broker.uri(), "msg_U1", "user", "pwd");
        config.setCleanSession(true);
        config.setTopics(new Subscriptions(new String[]{"topic-common-message-U1"}, new int[]{1}));
        // Set before the start, as the starter is given only the context.
        ConfigHolder.getInstance().setConfig(config);
        MessageMqttService.start(app);
        start(MessageMqttService.class);
        String payload = "{\"title\":\"Bid opened\",\"typename\":\"Notice\"}";
        broker.publish("topic-common-message-U1", payload, true);
        assertEquals("4099 topic-common-message-U1 " + payload, events.poll(10, TimeUnit.SECONDS));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the event; waits up to 5 s, 100 times 50 ms.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) Thread.sleep(50);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title comes from typename and the text from title.
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bid opened", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
