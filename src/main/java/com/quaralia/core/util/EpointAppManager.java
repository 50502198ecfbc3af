/*
 * A lazily created singleton keeps an ordered list of activities whose last entry is the top page,
 * and a foreground flag with state callbacks. The application's lifecycle code pushes, removes and
 * sets the foreground. Exit, quit and relaunch all finish activities through finishAll; logout,
 * exitToLogin and reLogin all run the action that setLogoutAction stored.
 */
package com.quaralia.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;

/**
 * The app's activity stack and foreground state, fed by the application's lifecycle callbacks, and the app-wide
 * logout and relaunch.
 */
public class EpointAppManager {

    public interface AppStateCallback {
        void onForeground(Activity activity, boolean isForeground);

        void onBackground();
    }

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile EpointAppManager instance;

    private final List<Activity> activities = new ArrayList<>();
    private final List<AppStateCallback> callbacks = new ArrayList<>();
    private Runnable logoutAction;
    private boolean foreground;

    public static EpointAppManager getInstance() {
        if (instance == null) {
            synchronized (EpointAppManager.class) {
                if (instance == null) {
                    instance = new EpointAppManager();
                }
            }
        }
        return instance;
    }

    /** The manager if the app has made it, else null. */
    public static EpointAppManager getInstanceNoCreate() {
        return instance;
    }

    /**
     * Removing first keeps each activity in the list once and moves it to the top. Example: [A,
     * B], then push(A), gives [B, A].
     */
    public void push(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A copy, so callers may iterate while the stack changes.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivityList() {
        return getActivities();
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public boolean isStackEmpty() {
        return activities.isEmpty();
    }

    public boolean hasRunningActivity() {
        return !activities.isEmpty();
    }

    public boolean isAppAlive() {
        return !activities.isEmpty();
    }

    /**
     * Callbacks run on a copy, so a callback may add or remove callbacks during dispatch. The
     * activity is passed only on the foreground path.
     */
    public void setForeground(Activity activity, boolean isForeground) {
        foreground = isForeground;
        for (AppStateCallback callback : new ArrayList<>(callbacks)) {
            if (isForeground) {
                callback.onForeground(activity, true);
            } else {
                callback.onBackground();
            }
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addCallback(AppStateCallback callback) {
        // Duplicates are ignored, so each callback gets each state change once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AppStateCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Iterates a copy so the stack may change while activities finish; activities already
     * finishing are skipped.
     */
    public void finishAll() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Closes every page of the app. */
    public void exitApp() {
        finishAll();
    }

    /** Ends the session (the next start shows the login page) and closes every page. */
    public void quit() {
        ServiceLocator.getService(ICommonInfoProvider.class).logout();
        exitApp();
    }

    public void setLogoutAction(Runnable logoutAction) {
        this.logoutAction = logoutAction;
    }

    /** Runs the logout that the application set (clears the session and opens the login page). */
    public void logout() {
        // Does nothing until setLogoutAction has run.
        if (logoutAction != null) {
            logoutAction.run();
        }
    }

    public void exitToLogin() {
        logout();
    }

    public void reLogin() {
        logout();
    }

    /** Closes every page and starts the app again from its launcher activity. */
    public void relaunch() {
        Activity top = getTopActivity();
        // Falls back to the application context when no activity is on the stack.
        Context context = top != null ? top : com.quaralia.core.application.FrmApplication.getAppContext();
        // The launch intent is read before finishAll, while the chosen context is still usable.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAll();
        if (intent != null) {
            // NEW_TASK lets a non-activity context start it; CLEAR_TASK drops any remaining task
            // so the launcher activity starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
