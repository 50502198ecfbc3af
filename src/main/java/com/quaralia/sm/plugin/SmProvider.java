/*
 * Registers the operation action under the key "operation" when actions are registered.
 */
package com.quaralia.sm.plugin;

import app.component.ActionProvider;

public class SmProvider extends ActionProvider {
    @Override
    public void registerActions() {
        registerAction("operation", new SmOperationAction());
    }
}
