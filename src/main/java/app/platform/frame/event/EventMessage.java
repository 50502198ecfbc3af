package app.platform.frame.event;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus payload: an id (read as {@code type} or {@code code}) and a map of values (read as {@code data}
 * or {@code params}).
 */
public class EventMessage {

    public int type;
    public int code;
    public Map<String, Object> data;
    public Map<String, Object> params;

    public EventMessage(int type) {
        this(type, new HashMap<String, Object>());
    }

    public EventMessage(int type, Map<String, Object> data) {
        this.type = type;
        this.code = type;
        this.data = data;
        this.params = data;
    }
}
