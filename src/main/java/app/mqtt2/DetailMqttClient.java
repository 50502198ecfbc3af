/*
 * Wraps a Paho asynchronous MQTT client for one screen and reports its lifecycle to a
 * MqttEventListener and to the default EventBus. The constructor builds the client with in-memory
 * persistence and connect options from MqttConfig, and registers this object as the message
 * callback. Each asynchronous request carries an ActionToken whose number tags the operation, so
 * onSuccess and onFailure can branch on it. A successful connect subscribes the configured topics,
 * and an automatic reconnect subscribes them again. stop() is the graceful path, where the client
 * is closed only once the disconnect succeeds; close() tears down at once.
 */
package app.mqtt2;

import app.base.DateUtils;
import app.base.LogUtils;
import mqtt.ActionToken;
import mqtt.MqttConfig;
import mqtt.MqttEventListener;
import mqtt.MqttService2;
import mqtt.log.FileLogger;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * One instance is both the connection callback and the action listener for its own requests, so
 * every result flows back through the same config and listener.
 */
public class DetailMqttClient implements MqttCallbackExtended, IMqttActionListener, MqttService2 {

    public MqttAsyncClient client;
    public MqttConnectOptions options;
    /**
     * Its topics drive subscribing after connect and reconnect, and unsubscribing in stop and
     * close; the connect paths allow getTopics() to be null.
     */
    public MqttConfig config;
    public MqttEventListener listener;
    public MqttClientPersistence persistence;

    public DetailMqttClient(MqttConfig config, MqttEventListener listener) throws MqttException {
        this.config = config;
        this.listener = listener;
        // Paho's MemoryPersistence keeps in-flight QoS state only in memory, so it is lost when
        // the process ends.
        persistence = new MemoryPersistence();
        // 创建客户端
        client = new MqttAsyncClient(config.getServerUri(), config.getClientId(), persistence);
        // 设置回调
        client.setCallback(this);
        // 配置客户端连接参数
        options = new MqttConnectOptions();
        options.setCleanSession(config.isCleanSession());
        options.setUserName(config.getUserName());
        // getPassword() must not return null, or the constructor throws NullPointerException.
        options.setPassword(config.getPassword().toCharArray());
        // When enabled, Paho reconnects by itself after connectionLost and then calls
        // connectComplete with reconnect true.
        options.setAutomaticReconnect(config.isAutoReconnect());
    }

    @Override
    public void close() throws MqttException {
        // Unsubscribing needs a live connection (the services close a client that has lost it);
        // close comes after the forced disconnect.
        if (client.isConnected()) client.unsubscribe(config.getTopics().getNames());
        client.disconnectForcibly();
        client.close();
    }

    /**
     * Writes only when logging is enabled, to both LogUtils and the file in the configured log
     * directory; a FileNotFoundException is caught here, so callers never see it.
     */
    public void log(String msg) {
        if (config.isLogEnabled()) {
            try {
                String log = "[acme-mqtt] - " + msg;
                LogUtils.log(getClass().getName(), log);
                FileLogger.write(config.getLogDir(), log);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The topics and qos arrays are paired by index and must be the same length; the outcome
     * arrives later in onSuccess or onFailure as action 3.
     */
    public void subscribeTopics(String[] topics, int[] qos) throws MqttException {
        // 3 表示订阅主题
        client.subscribe(topics, qos, new ActionToken(3, null), this);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // The listener is told first; logging and the event post follow.
        listener.connectionLost(cause);

        log("<开标大厅详情页> mqtt连接丢失 - " + DateUtils.now());
        // The detail client tags all of its events with this code, and HomeMqttClient uses a
        // different one, so subscribers can tell the two apart.
        EventBus.getDefault().post(new MqttEvent("202104171"));
        cause.printStackTrace();
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public boolean isConnected() {
        if (client == null) {
            return false;
        }
        return client.isConnected();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The listener gets the message before it is logged; MqttMessage.toString() renders the
        // payload as text.
        listener.onMessageArrived(topic, message);

        log("<开标大厅详情页> " + DateUtils.now() + " - 新消息detail - " + topic + " - " + message.toString());
    }

    /**
     * With a clean session the broker drops the subscriptions when the connection is lost, so
     * they are sent again after an automatic reconnect.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // On the first connect reconnect is false, and onSuccess with action 1 does the
        // subscribing, so topics are not subscribed twice.
        if (reconnect && config.getTopics() != null) {
            try {
                subscribeTopics(config.getTopics().getNames(), config.getTopics().getQos());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Send outcomes are reported through tokens tagged with action 2 instead of here.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // The user context is the ActionToken passed with the request; tokens without one skip the
        // listener but still have their stack trace printed.
        Object obj = asyncActionToken.getUserContext();
        if (obj instanceof ActionToken) {
            ActionToken actionToken = (ActionToken) obj;
            // 1 连接，2 发送消息，3 订阅主题，4 断开连接
            int action = actionToken.action;
            // A refused connect, such as bad credentials, lands here: log, tell the listener, then
            // post the event.
            if (action == 1) {
                log("<开标大厅详情页> mqtt连接失败");
                listener.onConnectFailed(exception);
                EventBus.getDefault().post(new MqttEvent("202104171"));
            } else if (action == 2) {
                log("<开标大厅详情页> mqtt消息发送失败");
                listener.onSendFailed(actionToken.message);
            } else if (action == 3) {
                log("<开标大厅详情页> 主题订阅失败");
                listener.onSubscribeFailed();
            } else if (action == 4) {
                log("<开标大厅详情页> 客户端断开失败");
                listener.onDisconnectFailed();
                EventBus.getDefault().post(new MqttEvent("202104171"));
            }
        }
        exception.printStackTrace();
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Branches on the same action numbers as onFailure, which the requests in this class set.
        Object obj = asyncActionToken.getUserContext();
        if (obj instanceof ActionToken) {
            ActionToken actionToken = (ActionToken) obj;
            // 1 连接，2 发送消息，3 订阅主题，4 断开连接
            int action = actionToken.action;
            if (action == 1) {
                listener.onConnected();

                log("<开标大厅详情页> mqtt连接成功 - " + DateUtils.now());
                log("<开标大厅详情页> clientid - " + client.getClientId() + " hostUri - " + client.getCurrentServerURI());

                // If subscribe throws before the request is accepted, the event is posted just as
                // for a failed connect, but the listener is not told.
                if (config.getTopics() != null) {
                    try {
                        subscribeTopics(config.getTopics().getNames(), config.getTopics().getQos());
                    } catch (MqttException e) {
                        log("<开标大厅详情页> 主题订阅错误");
                        EventBus.getDefault().post(new MqttEvent("202104171"));
                        e.printStackTrace();
                    }
                }
            } else if (action == 2) {
                listener.onSendSuccess(actionToken.message);
                log("<开标大厅详情页> 消息发送成功");
            } else if (action == 3) {
                // Reached when the broker acknowledges the subscription request.
                listener.onSubscribed();
            } else if (action == 4) {
                log("<开标大厅详情页> mqtt - 断开成功");
                listener.onDisconnected();
                EventBus.getDefault().post(new MqttEvent("202104171"));

                try {
                    // Once closed, this client cannot connect again, so a new DetailMqttClient is
                    // needed to restart.
                    client.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void start() {
        try {
            log("<开标大厅详情页> mqtt启动服务");
            // Returns at once; the result comes back in onSuccess or onFailure as action 1.
            // Exceptions thrown synchronously go straight to onConnectFailed, without an EventBus
            // post.
            client.connect(options, new ActionToken(1, null), this);
        } catch (Exception e) {
            log("<开标大厅详情页> mqtt服务启动错误");
            e.printStackTrace();
            listener.onConnectFailed(e);
        }
    }

    @Override
    public void stop() throws Exception {
        // Unsubscribe is sent with no ActionToken, so its result never reaches the listener, and
        // the disconnect is requested without waiting for it.
        client.unsubscribe(config.getTopics().getNames());
        log("<开标大厅详情页> mqtt停止服务");
        client.disconnect(new ActionToken(4, null), this);
        // Logged when the disconnect request is issued; the actual completion arrives in onSuccess
        // as action 4.
        log("<开标大厅详情页> mqtt停止服务成功");
    }
}
