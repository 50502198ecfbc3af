package core.plugin.app.service;

import app.component.ActionProvider;

/**
 * Provider of the workplatform plugin; no caller of the app names one of its actions yet.
 */
public class ServiceProvider extends ActionProvider {
    @Override
    public void registerActions() {
    }
}
