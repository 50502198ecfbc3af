package app.main.monitor;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.greenrobot.eventbus.EventBus;

import app.base.ConfigStore;
import app.platform.frame.event.EventMessage;
import app.service.ServiceLocator;

/**
 * Ends a signed-in session that stayed in the background longer than the setting "session-timeout" (minutes;
 * empty or 0: never): when a page of the app comes back after that, EventMessage 8199 (login expired) is posted.
 */
public class SessionMonitor {
    private static final SessionMonitor INSTANCE = new SessionMonitor();

    private long backgroundSince;

    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    /** Forgets the time the app went to the background (the session ended). */
    public synchronized void clear() {
        backgroundSince = 0;
    }

    /** The app went to the background: the time is kept. */
    public synchronized void onBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }

    /** The app came to the foreground or went to the background; a return to the front is checked on resume. */
    public synchronized void onStateChanged() {
    }

    public synchronized void onResume(Activity activity) {
        if (backgroundSince == 0) {
            return;
        }
        long away = SystemClock.elapsedRealtime() - backgroundSince;
        backgroundSince = 0;
        long timeout = timeoutMillis();
        if (timeout > 0 && away > timeout
                && ServiceLocator.getService(ICommonInfoProvider.class).isLoggedIn()) {
            EventBus.getDefault().post(new EventMessage(8199));
        }
    }

    private static long timeoutMillis() {
        String minutes = ConfigStore.INSTANCE.getString("session-timeout");
        try {
            return TextUtils.isEmpty(minutes) ? 0 : Long.parseLong(minutes.trim()) * 60_000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
