/*
 * Binds the action name openNewPage to a new OpenPageAction for this provider.
 */
package com.quaralia.ejs.plugin;

import app.component.ActionProvider;

public class EjsProvider extends ActionProvider {
    @Override
    public void registerActions() {
        registerAction("openNewPage", new OpenPageAction());
    }
}
