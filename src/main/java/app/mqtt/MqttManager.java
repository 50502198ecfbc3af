/*
 * Wraps a shared Paho MQTT client behind a start, stop and close service and forwards its events
 * to a single MqttEventListener. The constructor builds the client with in-memory persistence and
 * connect options from the config, and start then connects asynchronously. Every async call
 * carries an ActionToken whose action code (1 connect, 2 publish, 3 subscribe, 4 disconnect)
 * routes the later onSuccess or onFailure callback. A successful connect subscribes to the
 * configured topics, a reconnect resubscribes in connectComplete, and a successful disconnect
 * closes and releases the client.
 */
package app.mqtt;

import app.base.LogUtils;

import mqtt.ActionToken;
import mqtt.MqttConfig;
import mqtt.MqttEventListener;
import mqtt.MqttService2;
import mqtt.MqttSharedClient;
import mqtt.log.FileLogger;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttManager implements MqttCallbackExtended, IMqttActionListener, MqttService2 {

    public MqttEventListener listener;
    public MqttSharedClient client;
    public MqttConfig config;
    public MqttClientPersistence persistence;
    public MqttConnectOptions options;

    public MqttManager(MqttConfig config, MqttEventListener listener) throws MqttException {
        this.config = config;
        this.listener = listener;

        // MqttClientPersistence客户端持久性实现了来存储发布，接收和正在发布的消息。
        /**
         * 首先选择并实例化客户端持久性对象，
         * 然后在实例化客户端时将其传递给构造函数。
         */
        persistence = new MemoryPersistence();

        /**
         * 通过提供MQTT服务器的URI MQTT客户端标识符和MQTT客户端持久性对象来获取客户端对象。
         */
        client = MqttSharedClient.getInstance(config.getServerUri(), config.getClientId(), persistence);

        // Registering this object as the callback routes connection loss, arriving messages and
        // completed reconnects to the methods below.
        client.setCallback(this);

        /**
         * 通过实例化类org.eclipse.paho.client.mqttv3.MqttConnectOptions对象指定连接选项（MqttConnectOption）。
         * 如果要使用非默认值，则需要配置此对象，然后将其传递给onnect。
         * 此对象还用于为任何“上一个”遗嘱消息配置连接并订阅开发人员可能有的消息主题。
         */
        options = new MqttConnectOptions();


        /**
         * 如果设置为true，则在重新连接时会清除客户端和服务器。
         * 因此，不会重新建立客户端在断开连接之前使用的订阅和交付语义的QoS等级，也不会重新建立任何中间状态。
         * 如果设置为false，在重新连接时客户端和服务器会带有其内存中的现有状态（包括主题订阅，QoS级和挂起的消息交付），即使客户端已断开连接。连接后，服务器会恢复客户端发布和接收消息的操作。
         * 如果连接时没有现有状态且cleanSession设置为false，则仍会创建持久会话。如果想创造一个临时会话并且想要不使用状态，则需要确保此标志设置为true。例如，如果要使用遗嘱消息或交付/接收超过逾期时间的消息。
         * 对于持久会话中的订户，需要将此标志设置为true以防止服务器保留消息和尝试在某个时刻发送消息。
         * */
        options.setCleanSession(config.isCleanSession());
        options.setUserName(config.getUserName());
        // The password is converted without a check, so the config must supply a non-null password
        // or the constructor fails.
        options.setPassword(config.getPassword().toCharArray());
        /**
         * 设置是否自动重连
         * */
        options.setAutomaticReconnect(config.isAutoReconnect());
    }

    @Override
    public void start() {
        try {

            log("<竞价>mqltt启动服务");
            // 用户上下文标识连接操作，结果回调到本类的 onSuccess / onFailure
            client.connect(options, new ActionToken(1, null), this);
        } catch (Exception e) {
            log("<竞价>mqtt服务启动错误");
            e.printStackTrace();
            // Only synchronous exceptions thrown by connect land here; asynchronous connect
            // failures arrive through onFailure with action 1.
            listener.onConnectFailed(e);
        }

    }


    @Override
    public void stop() throws Exception {
        // 取消订阅
        if (config.getTopics() != null) client.unsubscribe(config.getTopics().getNames());
        // 断开连接
        log("<竞价>mqtt停止服务");
        // Disconnect completes asynchronously, so the log line below only means the request was
        // issued; onSuccess case 4 does the closing and releasing.
        client.disconnect(new ActionToken(4, null), this);
        log("<竞价>mqtt停止服务成功");

    }

    /**
     * 取消订阅并强制断开，关闭并释放客户端
     */
    @Override
    public void close() throws MqttException {
        // Unsubscribing is attempted only while connected; the client is then forcibly
        // disconnected, closed and released without waiting for any callback.
        if (client.isConnected() && config.getTopics() != null) client.unsubscribe(config.getTopics().getNames());
        client.disconnectForcibly();
        client.close();
        client.release();
    }

    @Override
    public boolean isConnected() {
        //获取客户端连接状态
        return client != null && client.isConnected();
    }

    public void subscribe(String[] topics, int[] qos) throws MqttException {
        // Topics and qos are parallel arrays, and completion is reported through action 3 in
        // onSuccess or onFailure.
        client.subscribe(topics, qos, new ActionToken(3, null), this);
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }


    @Override
    public void connectionLost(Throwable cause) {

        // The listener hears of the loss first; with automatic reconnect enabled, Paho may later
        // call connectComplete with reconnect set to true.
        listener.connectionLost(cause);

        log("<竞价>mqtt连接丢失 - " + client.createTime);
        cause.printStackTrace();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // 订阅后得到的消息会执行到这里面
        listener.onMessageArrived(topic, message);
        // The message is logged after the listener runs, and MqttMessage.toString renders the
        // payload bytes as text.
        log("<竞价>新消息 - " + topic + " - " + message.toString());
    }

    /**
     * With a clean session the broker drops the subscriptions when the connection is lost, so
     * they are sent again after an automatic reconnect.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect && config.getTopics() != null) {
            try {
                subscribe(config.getTopics().getNames(), config.getTopics().getQos());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // 发送消息后执行这里

    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {

        // Tokens without an ActionToken context, or with an action code outside 1 to 4, are
        // ignored.
        Object object = asyncActionToken.getUserContext();
        if (object instanceof ActionToken) {
            ActionToken actionToken = (ActionToken) object;
            switch (actionToken.action) {
                case 1: // 连接
                    listener.onConnected();
                    log("<竞价>mqtt连接成功 - " + client.createTime);
                    log("<竞价>clientid - " + client.getClientId() + " hostUri - " + client.getCurrentServerURI());
                    try {
                        //连接建立后需要订阅主题
                        if (config.getTopics() != null) {
                            // A subscribe call that throws is only logged here; an asynchronous
                            // subscribe failure reaches onFailure with action 3 instead.
                            subscribe(config.getTopics().getNames(), config.getTopics().getQos());
                        }
                    } catch (MqttException e) {
                        log("<竞价>主题订阅错误");
                        e.printStackTrace();
                    }
                    break;
                case 2: // 发布
                    // The message attached to the token is handed back so the listener can tell
                    // which send succeeded.
                    listener.onSendSuccess(actionToken.message);
                    log("<竞价>消息发送成功");
                    break;
                case 3: // 订阅
                    listener.onSubscribed();
                    break;
                case 4: // 断开
                    log("<竞价>mqtt - 断开成功");
                    listener.onDisconnected();
                    try {
                        // 断开连接成功之后，需要close释放资源
                        client.close();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } finally {
                        // release runs in finally, so the shared client is given up even when
                        // close throws.
                        client.release();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Object object = asyncActionToken.getUserContext();
        if (object instanceof ActionToken) {
            ActionToken actionToken = (ActionToken) object;
            switch (actionToken.action) {
                case 1: // 连接
                    log("<竞价>mqtt连接失败");
                    listener.onConnectFailed(exception);
                    break;
                case 2: // 发布
                    log("<竞价>mqtt消息发送失败");
                    listener.onSendFailed(actionToken.message);
                    break;
                case 3: // 订阅
                    log("<竞价>主题订阅失败");
                    listener.onSubscribeFailed();
                    break;
                case 4: // 断开
                    log("<竞价>客户端断开失败");
                    listener.onDisconnectFailed();

                    break;
            }
        }
        // The stack trace is printed for every failure, including failures whose token has no
        // ActionToken.
        exception.printStackTrace();
    }


    /**
     * Writes only when logging is enabled in the config, and then to both the app log and a file
     * in the configured log directory. A missing log file is swallowed after its trace is printed.
     */
    public void log(String content) {
        if (config.isLogEnabled()) {
            try {
                // The same fixed tag prefixes every line, so file and log entries can be filtered
                // together.
                String tag = "[" + "vendor" + "-" + "SJJJ" + "mqtt" + "] - ";
                LogUtils.log(getClass().getName(), tag + content);
                FileLogger.append(config.getLogDir(), tag + content);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
