/*
 * One shared instance whose getApplicationContext asks AppContext for the application on every
 * call, so it stores no context itself.
 */
package app.frame.base.application;

import android.content.Context;

import app.base.AppContext;

/** The application context, as {@link AppContext} holds it. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return AppContext.getApplication();
    }
}
