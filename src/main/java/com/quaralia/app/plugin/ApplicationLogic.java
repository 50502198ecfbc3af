/*
 * Sets up the application by running the base initialisation and then registering three service
 * providers with the shared router, each under its own key and the common name "provider".
 */
package com.quaralia.app.plugin;

import core.plugin.app.service.ServiceProvider;
import core.plugin.framework.application.BaseApplication;
import app.router.Router;

public class ApplicationLogic extends BaseApplication {
    public final String pluginName;

    public ApplicationLogic() {
        pluginName = "workplatform";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this plugin's provider with the router
        Router.getInstance().registerProvider("workplatform", "provider", new ServiceProvider());
        // Providers for the speech and dailyrecords keys are registered here as well, not only
        // this plugin's own.
        Router.getInstance().registerProvider("speech", "provider", new app.speech.action.SpeechActions());
        Router.getInstance().registerProvider("dailyrecords", "provider", new com.quaralia.dailyrecords.plugin.RecordProvider());
    }
}
