// Stand-in for the IM plugin (the "ccim" chat product: its server, chat screens and local store), which is not in
// the repo and can't be had. Written from its callers: it registers the provider "ccim" that UserSessionManager
// names and ChatGroupModelImpl, the message centre and the contact pages call (see ImProvider).
package com.quaralia.ccim.plugin;

import app.core.plugin.base.PluginLogic;
import app.router.Router;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "ccim";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ImProvider());
    }
}
