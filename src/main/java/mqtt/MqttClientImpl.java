/*
 * Wraps the shared Paho async client to implement MqttService2. It forwards connection events,
 * incoming messages and action results to an MqttEventListener, and logs to a file when enabled.
 * The constructor takes the MqttSharedClient singleton, registers itself as the callback, and
 * builds the connect options from MqttConfig. Each async call passes an ActionToken as user
 * context, and onSuccess/onFailure dispatch on its action. A successful connect subscribes to the
 * configured topics. A successful disconnect closes the client and clears the singleton, so the
 * next construction gets a fresh client.
 */
package mqtt;

import java.io.FileNotFoundException;

import mqtt.log.FileLogger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClientImpl implements MqttCallbackExtended, IMqttActionListener, MqttService2 {

    public MqttSharedClient client;
    public MqttConnectOptions options;
    public MqttEventListener listener;
    public MqttClientPersistence persistence;
    public MqttConfig config;

    /**
     * If a shared client already exists it is reused, so this config's server URI and client id
     * and the new persistence are not applied to it. setCallback then replaces any earlier
     * callback.
     */
    public MqttClientImpl(MqttConfig config, MqttEventListener listener) throws MqttException {
        this.config = config;
        this.listener=listener;
        this.persistence = new MemoryPersistence();
        client=MqttSharedClient.getInstance(config.getServerUri(),config.getClientId(),persistence);
        client.setCallback(this);

        options = new MqttConnectOptions();
        options.setCleanSession(config.isCleanSession());
        options.setUserName(config.getUserName());
        // getPassword must not return null, or this line throws NullPointerException.
        options.setPassword(config.getPassword().toCharArray());
        options.setAutomaticReconnect(config.isAutoReconnect());
    }

    /**
     * Forcibly disconnects, closes, then clears the singleton. If either earlier call throws,
     * release is skipped and the old instance stays held.
     */
    @Override
    public void close() throws MqttException {
        client.disconnectForcibly();
        client.close();
        client.release();
    }

    /**
     * Writes only when logging is enabled. A FileNotFoundException from the logger is printed and
     * swallowed, so logging never interrupts the caller.
     */
    public void logDebug(String msg){
        if(config.isLogEnabled()) {
            try {
                String line = "[acme-mqtt"+""+"] - "+msg;
                getClass().getName();
                FileLogger.write(
                        config.getLogDir(),
                        line);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * topicFilters and qos are matched by index. The result arrives through onSuccess/onFailure
     * tagged as SUBSCRIBE.
     */
    public void subscribe(String []topicFilters, int[] qos) throws MqttException {

        client.subscribe(topicFilters,qos,new ActionToken( ActionToken.SUBSCRIBE,null), this);
    }

    /**
     * The listener is told before the loss is logged and the cause is printed.
     */
    @Override
    public void connectionLost(Throwable cause) {
        this.listener.connectionLost(cause);
        logDebug("mqtt连接丢失 - "+client.createTime);
        cause.printStackTrace();
    }


    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public boolean isConnected() {
        // Guards against a null client and reports it as not connected.
        if(client==null)
            return false;
        return client.isConnected();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        this.listener.onMessageArrived(topic, message);
        logDebug("新消息 - "+topic+" - "+message.toString());
    }



    /**
     * Only contexts that are ActionTokens are dispatched; for any other context the stack trace is
     * just printed. A failed send returns the token's message to the listener.
     */
    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable cause) {
        Object token= asyncActionToken.getUserContext();
        if(token instanceof  ActionToken) {
            int action = ((ActionToken) token).action;
            if(action==ActionToken.CONNECT){
                logDebug("mqtt连接失败");
                this.listener.onConnectFailed(cause);
            }else if(action==ActionToken.SENDMESSAGE){
                logDebug("mqtt消息发送失败");
                this.listener.onSendFailed(((ActionToken) token).message);
            }else if(action==ActionToken.SUBSCRIBE){
                logDebug("主题订阅失败");
                this.listener.onSubscribeFailed();
            }else if(action==ActionToken.DISCONNECT){
                logDebug("客户端断开失败");
                this.listener.onDisconnectFailed();
            }
        }
        cause.printStackTrace();
    }

    /**
     * With a clean session the broker drops the subscriptions when the connection is lost, so
     * they are sent again after an automatic reconnect.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // The first connection is excluded because onSuccess with CONNECT already subscribes then.
        if (reconnect && config.getTopics() != null) {
            try {
                subscribe(config.getTopics().getTopicFilters(), config.getTopics().getQos());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * Dispatches on the ActionToken action; SUBSCRIBE success only notifies the listener.
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Object t= asyncActionToken.getUserContext();
        if(t instanceof ActionToken) {
            int action = ((ActionToken) t).action;
            if (action == ActionToken.CONNECT) {
                this.listener.onConnected();
                logDebug("mqtt连接成功" +
                        " - "+client.createTime);
                logDebug("clientid - "+client.getClientId()+" hostUri - "+client.getCurrentServerURI());
                // Reads the field directly, which holds the same value as getTopics; with no
                // topics, connecting subscribes to nothing.
                if (this.config.topics != null) {
                    try {
                        subscribe(this.config.getTopics().getTopicFilters(),
                                this.config.getTopics().getQos());
                    } catch (MqttException e) {
                        logDebug("主题订阅错误");
                        e.printStackTrace();
                    }
                }
            }else if(action == ActionToken.SENDMESSAGE) {
                this.listener.onSendSuccess(((ActionToken) t).message);
                logDebug("消息发送成功");
            }else if(action == ActionToken.SUBSCRIBE) {
                this.listener.onSubscribed();
            }else if(action == ActionToken.DISCONNECT) {
                logDebug("mqtt - 断开成功" );
                this.listener.onDisconnected();
                // close runs in a try block and release in finally, so the singleton is cleared
                // even if close throws.
                try {
                    client.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }finally {
                  client.release();

                }
            }
        }
    }



    /**
     * Only exceptions thrown while issuing connect reach this catch and onConnectFailed. Later
     * connect failures arrive through onFailure.
     */
    @Override
    public void start() {
        try {
            logDebug("mqtt启动服务");
            client.connect(options,new ActionToken(ActionToken.CONNECT,null),this);
        } catch (Exception e) {
            logDebug("mqtt服务启动错误");
            e.printStackTrace();
            this.listener.onConnectFailed(e);
        }
    }

    @Override
    public void stop() throws Exception {
        logDebug("mqtt停止服务");
        // Disconnect is asynchronous, so the following log line marks the request being issued;
        // the listener hears the outcome in onSuccess or onFailure.
        client.disconnect(new ActionToken(ActionToken.DISCONNECT,null),this);
        logDebug("mqtt停止服务成功");
    }
}
