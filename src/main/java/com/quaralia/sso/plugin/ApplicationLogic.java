package com.quaralia.sso.plugin;

import app.core.plugin.base.PluginLogic;
import app.router.Router;
import app.sso.action.SsoActionRegistry;

public class ApplicationLogic extends PluginLogic {
    public String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();
        // Token operations are reached under "sso.provider.serverOperation" / "sso.provider.localOperation";
        // the app may replace these actions in registerProviderActions.
        Router.getInstance().registerProvider(pluginName, "provider", new SsoActionRegistry());
    }
}
