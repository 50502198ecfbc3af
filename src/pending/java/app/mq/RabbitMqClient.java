/*
 * Keeps one shared broker connection and a map of consuming channels behind a lazily created
 * singleton. The constructor configures connectionFactory with an SSL context and the activity's
 * amqpUri, and getInstance requires serverConfig to be set first. subscribe checks the static
 * exchangeName and exchangeType, then calls consume. consume opens a new connection if needed,
 * creates at most one channel per routing key and queue key, and passes each message body to the
 * listener as UTF-8 text. close shuts the open channels and the connection.
 */
package app.mq;

import android.text.TextUtils;

import com.quaralia.app.project.view.BztRabitMQEjsActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.platform.frame.event.EventMessage;
import app.base.AppContext;
import d.w.a.b1;
import d.w.a.c1;
import d.w.a.g1;
import d.w.a.h1;
import d.w.a.k1;
import d.w.a.l_2;
import d.w.a.p1;
import d.w.a.z0;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;

public class RabbitMqClient {
    public static RabbitMqClient instance;
    /**
     * Only checked for emptiness in getInstance; its value is not otherwise read here.
     */
    public static String serverConfig;
    /**
     * Read by subscribe, which rejects an empty value, so it must be set before subscribing.
     */
    public static String exchangeName; // 交换器名称
    public static String exchangeType; //设置交换器的类型

    /**
     * The four accepted type names. The checks use contains, which is case-sensitive, so "Topic"
     * is rejected while "topic" passes.
     */
    public final List<String> exchangeTypes = new ArrayList<>(4);
    public h1 connectionFactory;
    public g1 connection;

    /**
     * Keyed by "receive" plus routingKey plus queue; cleared whenever a new connection is opened
     * and in close.
     */
    public final Map<String, c1> channels = new HashMap<>();//一个连接多个通道

    /**
     * Every exception inside is caught and printed, so a failure stops the remaining setup steps
     * without reaching the caller.
     */
    public RabbitMqClient() throws NoSuchAlgorithmException, KeyManagementException, URISyntaxException {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
            connectionFactory = new h1();
            connectionFactory.M(sslContext);
            connectionFactory.B(BztRabitMQEjsActivity.amqpUri);
            connectionFactory.u(10000);
            connectionFactory.t(true);
            connectionFactory.A(true);
            connectionFactory.w(5000);
            exchangeTypes.add("fanout");// 设置交换器的类型
            exchangeTypes.add("direct");
            exchangeTypes.add("topic");
            exchangeTypes.add("headers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy creation. serverConfig is checked only while no instance exists; once one
     * is made, later calls return it unchecked.
     */
    public synchronized static RabbitMqClient getInstance() {
        if (null == instance) {
            if (TextUtils.isEmpty(serverConfig)) {
                throw new NullPointerException(AppContext.getApplication().getString(R.string.bzt_signature_initialize_server_config)); //请初始化serverConfig配置
            }
            try {
                instance = new RabbitMqClient();
            } catch (NoSuchAlgorithmException | KeyManagementException | URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 接收消息要开始一个连接的Channel
     *
     * @param bindingKey 路由键[topic模式]
     * @param topic      队列名[也叫主题名称,也可以传空字符串]
     * @throws IOException
     * @throws TimeoutException
     */
    public void subscribe(String topic, String bindingKey, MessageListener listener) throws IOException, TimeoutException, z0 {
        // Example: exchangeName "events" with exchangeType "topic" passes; an empty name or the
        // type "queue" throws before any connection work.
        if (TextUtils.isEmpty(exchangeName) || !exchangeTypes.contains(exchangeType)) {
            throw new NullPointerException(AppContext.getApplication().getString(R.string.bzt_signature_set_name_and_type)); //请先设置name和type
        }
        consume(topic, bindingKey, exchangeName, exchangeType, listener);
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    /**
     * @param queue        Queue名称, 为空时自动生成Queue名称
     * @param routingKey   binding key
     * @param exchangeName 交换器名称
     * @param exchangeType fanout,direct,topic,headers
     * @param listener     回调接口
     * @throws IOException
     * @throws TimeoutException
     * @throws z0
     */
    public void consume(String queue, String routingKey, String exchangeName, String exchangeType, MessageListener listener) throws IOException, TimeoutException, z0 {
        // An empty or null routingKey skips this check and the exchange steps below, so only the
        // queue itself is consumed.
        if (!TextUtils.isEmpty(routingKey)) {
            if (TextUtils.isEmpty(exchangeName) || !exchangeTypes.contains(exchangeType)) {
                throw new NullPointerException(AppContext.getApplication().getString(R.string.bzt_signature_converter_name_cannot_be_empty_and_type_must_be_right)); //交换器名称不能为空且类型必须是[fanout,direct,topic,headers]之一
            }
        }
        // 一个连接连接多个通道
        if (null == connection || !connection.isOpen()) {
            // A new connection is made only when none exists or it is closed. Channels already in
            // the map belong to the old connection and are forgotten, so they are created again.
            channels.clear();
            // Reached on the first call and again whenever connection.isOpen() reports false, for
            // example after close.
            connection = connectionFactory.n();
            // Added once for each new connection. On shutdown it posts EventMessage 4097 with mq
            // set to connectfail; the tab fragments filter on the android key, so they ignore it.
            connection.c0(shutdownSignal -> {
                EventMessage eventMessage = new EventMessage(4097);
                Map<String, Object> param = new HashMap<>();
                param.put("mq", "connectfail");
                eventMessage.data = param;
                EventBus.getDefault().post(eventMessage);
            });

            connection.B0(new b1() {
                @Override
                public void a(String qua) {
                }

                @Override
                public void b() {
                }
            });
        }
        // Example: routingKey "a.b" and queue "q1" give "receivea.bq1". Plain concatenation means
        // "ab" with "c" and "a" with "bc" both give "receiveabc", and the second call then adds
        // nothing.
        final String channelKey = "receive" + routingKey + queue;
        if (!channels.containsKey(channelKey)) {
            final c1 channel = connection.Z();
            // An empty queue is replaced by a name obtained from the channel, and that name is
            // used for the calls below.
            if (TextUtils.isEmpty(queue)) {//队列名称为空的话自动生成队列名称
                queue = channel.G().getQueue();
            } else {
                channel.l0(queue, true, false, true, null);
            }
            if (!TextUtils.isEmpty(routingKey)) {
                channel.s0(exchangeName, exchangeType, true);
                channel.m0(queue, exchangeName, routingKey);
            }
            channel.p0(queue, false, new k1(channel) {
                @Override
                public void b(String consumerTag, p1 envelope, l_2 properties, byte[] body) throws IOException {
                    // A null listener still lets the message be decoded and the call below run.
                    String messageText = new String(body, StandardCharsets.UTF_8);
                    if (listener != null) {//监听结果回调
                        listener.onMessage(messageText);
                    }
                    String logMsg = "路由-" + routingKey + "-接受消息---->" + messageText;
                    // Runs only after the listener returns; if the listener throws, this call is
                    // skipped.
                    channel.J(envelope.a(), false);//手动ack
                }
            });
            // Stored under the same key checked above, built from the queue argument before any
            // name is generated.
            channels.put(channelKey, channel);
        }
    }

    /**
     * Leaves instance and the connection field set, so a later consume on the same instance opens
     * a fresh connection.
     */
    public void close() {
        for (c1 value : channels.values()) {
            if (value != null) {
                if (value.isOpen()) {
                    try {
                        value.close();
                    } catch (IOException | TimeoutException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Clearing the map lets a later consume create channels again under the same keys.
        channels.clear();
        if (connection != null && connection.isOpen()) {
            try {
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
