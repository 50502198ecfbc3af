/*
 * Registers the contact plugin's router provider when the plugin is created, under this plugin's
 * name and the key "provider", which makes its actions reachable.
 */
package com.quaralia.contact.plugin;

import app.core.plugin.base.PluginLogic;
import app.router.Router;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "contact";

    @Override
    public void onCreate() {
        super.onCreate();
        // Callers reach the address book under "contact.provider.serverOperation" / "localOperation".
        Router.getInstance().registerProvider(pluginName, "provider", new ContactProvider());
    }
}
