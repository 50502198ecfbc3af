/*
 * Builds the address and payload of a router call by chaining: obtain() starts an empty request,
 * each setter stores its value and returns the same object, and getPath joins plugin, provider and
 * action with dots.
 */
package app.router;

import java.util.HashMap;
import java.util.Map;

/**
 * What a router call addresses (plugin, provider, action) and carries (params, data).
 */
public class RouterRequest {
    private String plugin;
    private String provider;
    private String action;
    private Object data;
    /**
     * Created once and only ever added to, so several params() calls merge; a key given again
     * overwrites the earlier value.
     */
    private final Map<String, String> params = new HashMap<>();

    public static RouterRequest obtain() {
        return new RouterRequest();
    }

    public RouterRequest plugin(String plugin) {
        this.plugin = plugin;
        return this;
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }

    public RouterRequest data(Object data) {
        this.data = data;
        return this;
    }

    public RouterRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public String getPlugin() {
        return plugin;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    /**
     * Unset parts print as "null": plugin("a").action("c") gives "a.null.c".
     */
    public String getPath() {
        return plugin + "." + provider + "." + action;
    }

    public Object getData() {
        return data;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
