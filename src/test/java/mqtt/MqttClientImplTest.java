/*
 * Checks that the client wrapper resubscribes after the broker restarts. A proxy listener turns
 * every callback into a string on a queue, and the test polls that queue in order, so each
 * expected callback must be the very next one recorded.
 */
package mqtt;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message-centre wrapper keeps its subscriptions when the broker goes away and comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MqttClientImplTest {
    private MosquittoBroker broker;
    private MqttClientImpl client;

    @After
    public void tearDown() throws Exception {
        // The client is closed first, while the broker is still up.
        if (client != null) client.close();
        if (broker != null) broker.close();
    }

    @Test
    public void resubscribesAfterBrokerRestart() throws Exception {
        broker = new MosquittoBroker();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Any listener call is recorded by method name; onMessageArrived also appends its first
        // two arguments, so topic T with payload P reads "onMessageArrived T P".
        MqttEventListener listener = (MqttEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MqttEventListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (method.getName().equals("onMessageArrived") ? " " + args[0] + " " + args[1] : ""));
                    return null;
                });
        MqttConfig config = new MqttConfig(broker.uri(), "client-U1", "user", "pwd");
        config.setCleanSession(true);
        config.setTopics(new Subscriptions(new String[]{"topic-common-message-U1"}, new int[]{1}));
        client = new MqttClientImpl(config, listener);
        client.start();
        // The subscription is confirmed before the first publish, so the non-retained message has
        // a subscriber.
        assertEquals("onConnected", events.poll(10, TimeUnit.SECONDS));
        assertEquals("onSubscribed", events.poll(10, TimeUnit.SECONDS));
        broker.publish("topic-common-message-U1", "first", false);
        assertEquals("onMessageArrived topic-common-message-U1 first", events.poll(10, TimeUnit.SECONDS));

        // Stopping the process drops the connection; start reuses the same port, so the client can
        // reconnect to the same uri.
        broker.stop();
        assertEquals("connectionLost", events.poll(10, TimeUnit.SECONDS));
        broker.start();
        // Allows a longer wait for the reconnect; the next event after connectionLost must be
        // onSubscribed.
        assertEquals("onSubscribed", events.poll(20, TimeUnit.SECONDS));
        broker.publish("topic-common-message-U1", "second", false);
        assertEquals("onMessageArrived topic-common-message-U1 second", events.poll(10, TimeUnit.SECONDS));
    }
}
