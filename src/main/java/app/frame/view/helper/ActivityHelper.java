package app.frame.view.helper;

import android.app.Activity;

import com.quaralia.core.util.EpointAppManager;

import java.util.ArrayList;

/** Static access to the app's page stack (kept by EpointAppManager). */
public class ActivityHelper {

    public static Activity getTopActivity() {
        return EpointAppManager.getInstance().getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static void finishAll() {
        EpointAppManager.getInstance().finishAll();
    }

    /** Forgets the recorded pages. */
    public static void clear() {
        for (Activity activity : new ArrayList<>(EpointAppManager.getInstance().getActivities())) {
            EpointAppManager.getInstance().remove(activity);
        }
    }

    /** Closes every page and starts an empty stack (before the login page opens again). */
    public static void reset() {
        finishAll();
        clear();
    }
}
