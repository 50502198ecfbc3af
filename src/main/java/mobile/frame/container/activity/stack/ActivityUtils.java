package mobile.frame.container.activity.stack;

import app.frame.view.helper.ActivityHelper;

/** Bookkeeping of the page stack. */
public class ActivityUtils {

    /** Forgets the recorded pages without closing them (a forced update starts a fresh stack). */
    public static void reset() {
        ActivityHelper.clear();
    }
}
