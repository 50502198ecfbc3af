package app.component;

import java.util.HashMap;
import java.util.Map;

import app.core.plugin.BaseAction;

/**
 * A router provider: a table of actions by name, filled by registerActions when the provider is built.
 */
public abstract class ActionProvider {

    private final Map<String, BaseAction> actions = new HashMap<>();

    public ActionProvider() {
        registerActions();
    }

    public abstract void registerActions();

    /**
     * Registering a name again replaces the earlier action.
     */
    public void registerAction(String actionName, BaseAction action) {
        actions.put(actionName, action);
    }

    public BaseAction findAction(String actionName) {
        return actions.get(actionName);
    }
}
