/*
 * Lifecycle and status operations that MqttClientImpl implements for its callers.
 */
package mqtt;

public interface MqttService2 {
    void start();
    void stop() throws Exception;
    void close() throws Exception;
    String getClientId();
    boolean isConnected();
}
