/*
 * Carries a code and optional parameter map over the EventBus; the one-argument constructor leaves
 * params null.
 */
package app.mqtt2;

import java.util.Map;

public class MqttEvent {
    public String code;
    public Map<String, Object> params;

    public MqttEvent(String code) {
        this.code = code;
    }

    public MqttEvent(String code, Map<String, Object> params) {
        this.code = code;
        this.params = params;
    }
}
