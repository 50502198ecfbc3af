/*
 * Holds one process-wide Paho async client in a static field. getInstance is synchronized and
 * builds a client only when none is held; otherwise it returns the existing one regardless of its
 * arguments. release clears the field so the next call builds anew, and createTime records
 * construction time in milliseconds.
 */
package mqtt;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttSharedClient extends MqttAsyncClient {
    public static MqttSharedClient instance;
    public long createTime=new Date().getTime();
    public MqttSharedClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }
    public synchronized static MqttSharedClient getInstance(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        if(instance==null){
            instance=new MqttSharedClient(serverURI,clientId,persistence);
        }
        return instance;
    }
    public void release(){
        instance=null;
    }
}
