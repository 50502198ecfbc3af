/*
 * Starts the message plugin, and in setUp also the push plugin, the way the program starts them,
 * with a stub server and a signed-in user, then drives both through Router paths. call builds
 * params from key/value pairs, routes them and waits on the main looper for the callback, and
 * fails the test on any error answer. lastMessages turns the message centre's getLastMsg list into
 * one summary per typeid. One test pins, mutes, marks read and deletes, then reads the list again;
 * the other registers push against a local broker, expects a published message as an EventBus
 * event, and unregisters.
 */
package app.core.message.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.message.config.ConfigHolder;
import app.base.session.UserSession;
import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.router.Router;
import app.service.ServiceLocator;
import mqtt.MosquittoBroker;
import mqtt.MqttSharedClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** The message plugin, registered as the program starts it: the message centre's list and the MQTT push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageProviderTest {
    private Application app;
    private StubServer server;

    /** The stand-in server, 13800000001 signed in on it, and the message plugin started as the program starts it. */
    public static StubServer startSignedIn(Application app) throws Exception {
        // MMKV and AppContext are set up before ConfigStore and UserSession are written.
        MMKV.initialize(app);
        AppContext.init(app, false);
        // Port 0 lets the system pick a free port; businessUrl gives the address that goes with
        // it.
        StubServer server = StubServer.start(0);
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        // userguid u-0001 is the suffix of the MQTT topic the push test publishes on.
        UserSession.getInstance().setAccountName("{\"userguid\":\"u-0001\",\"loginid\":\"13800000001\"}");
        UserSession.getInstance().setLoggedIn(true);
        ConfigHolder.getInstance().setConfig(null);
        // Logs in over HTTP with the same credentials and saves the reply's "custom" object as the
        // token through ICommonInfoProvider; try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.platformUrl() + "mobilelogin/applogin")
                .post(new FormBody.Builder().add("params", "{\"loginid\":\"13800000001\",\"password\":\"Passw0rd1\"}").build()).build()).execute()) {
            JsonObject custom = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("custom");
            ServiceLocator.getService(ICommonInfoProvider.class).saveToken(new JSONObject(custom.toString()));
        }
        // The plugin object is made and started directly, with mApplication filled in before
        // onCreate runs.
        com.quaralia.message.plugin.ApplicationLogic message = new com.quaralia.message.plugin.ApplicationLogic();
        message.mApplication = app;
        message.onCreate();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startSignedIn(app);
        // The push plugin is started the same way; the push test routes through
        // epointpush.provider.operation.
        com.quaralia.epointpush.plugin.ApplicationLogic push = new com.quaralia.epointpush.plugin.ApplicationLogic();
        push.mApplication = app;
        push.onCreate();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject call(String path, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments are taken in pairs, so ("method", "getLastMsg") becomes {method=getLastMsg};
        // an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        Router.getInstance().routePathWithParams(app, path, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A null reply becomes an empty object so a success is always a JsonObject, while
                // failures are queued as "code message" strings.
                answer.add(data == null ? new JsonObject() : data);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answer.add(code + " " + message);
            }
        });
        // Up to 1000 rounds of draining the main looper and sleeping 10 ms, about 10 seconds, for
        // an answer to arrive.
        for (int i = 0; i < 1000 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object result = answer.poll();
        // A failure string, or null after the wait, ends the test with the path, the params and
        // what came back.
        if (!(result instanceof JsonObject)) throw new AssertionError(path + " " + params + ": " + result);
        return (JsonObject) result;
    }

    /** typeid → "title tips istop isenable" of the latest message of each type. */
    private Map<String, String> lastMessages() throws InterruptedException {
        Map<String, String> byType = new HashMap<>();
        // An entry with typeid t-notice, title 新版本发布, tips 1, istop 0 and isenable 1 becomes
        // "新版本发布 1 0 1" under "t-notice".
        for (JsonElement e : call("message.provider.serverOperation", "method", "getLastMsg").getAsJsonArray("infolist")) {
            JsonObject m = e.getAsJsonObject();
            byType.put(m.get("typeid").getAsString(), m.getAsJsonObject("pushinfo").get("title").getAsString() + " "
                    + m.get("tips").getAsString() + " " + m.get("istop").getAsString() + " " + m.get("isenable").getAsString());
        }
        return byType;
    }

    @Test
    public void messageCentreListsPinsMutesReadsAndDeletesTheServersMessages() throws Exception {
        Map<String, String> before = lastMessages();
        // Three message types exist before any change.
        assertEquals(3, before.size());
        assertEquals("新版本发布 1 0 1", before.get("t-notice"));

        // Each call must succeed, since call throws on a failure answer.
        call("message.provider.serverOperation", "method", "setMsgTop", "typeid", "t-bid", "istop", "1");
        call("message.provider.serverOperation", "method", "setMsgNoDisturb", "typeid", "t-notice", "isnodisturb", "0");
        call("message.provider.serverOperation", "method", "setStatusByMessageguid", "messageguid", "m-002", "status", "1");
        call("message.provider.serverOperation", "method", "deleteMsgByTypeId", "typeid", "t-cert");

        // Read again through the same getLastMsg route after the four calls.
        Map<String, String> after = lastMessages();
        assertEquals("新版本发布 0 0 0", after.get("t-notice"));
        assertEquals("项目A今日14:30开标 1 1 1", after.get("t-bid"));
        assertNull(after.get("t-cert"));
    }

    /**
     * Filled by onEventMessage on the posting thread (EventBus's default mode); a blocking queue
     * lets the test poll with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEventMessage(EventMessage event) {
        // Each event becomes "code topic message" so it can be compared as one string.
        events.add(event.code + " " + event.data.get("topic") + " " + event.data.get("message"));
    }

    @Test
    public void pushRegistrationStartsTheMessagePushAndSignOutStopsIt() throws Exception {
        try (MosquittoBroker broker = new MosquittoBroker()) {
            // The broker URI is stored before registerPush so the service connects to the local
            // broker.
            ConfigStore.INSTANCE.putString(MessageProvider.KEY_MQTT_URI, broker.uri());
            EventBus.getDefault().register(this);
            call("epointpush.provider.operation", "method", "registerPush");
            // Robolectric only records the start request, so the test builds and starts the
            // service itself from that intent.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MessageMqttService.class.getName(), started.getComponent().getClassName());
            ServiceController<MessageMqttService> service = Robolectric.buildService(MessageMqttService.class, started).create().startCommand(0, 1);

            broker.publish("topic-common-message-u-0001", "{\"title\":\"Bid opened\",\"typename\":\"Notice\"}", true);
            // poll waits up to 10 seconds and returns null on timeout, which fails the comparison.
            assertEquals("4099 topic-common-message-u-0001 {\"title\":\"Bid opened\",\"typename\":\"Notice\"}", events.poll(10, TimeUnit.SECONDS));

            call("epointpush.provider.operation", "method", "unRegisterPush");
            // unRegisterPush asks to stop the service; destroy then runs the service's own
            // teardown.
            assertEquals(MessageMqttService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            // the disconnect needs the broker: wait for it to free the shared client before the broker goes
            for (int i = 0; i < 200 && MqttSharedClient.instance != null; i++) Thread.sleep(50);
            assertNull(MqttSharedClient.instance);
        } finally {
            // Unregistered in finally so a failed test leaves no subscriber on the default bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
