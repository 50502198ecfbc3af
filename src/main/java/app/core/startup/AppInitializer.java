package app.core.startup;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import app.base.AppContext;

/**
 * Core start-up for a plugin that may run before the app has set up its context: makes AppContext usable
 * (the application and whether it is debuggable). Running it again changes nothing.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (initialized || application == null) {
            return;
        }
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContext.init(application, AppContext.getDebuggable() || debuggable);
        initialized = true;
    }
}
