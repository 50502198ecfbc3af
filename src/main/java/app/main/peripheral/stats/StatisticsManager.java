package app.main.peripheral.stats;

import android.content.Context;
import android.content.Intent;

import com.quaralia.core.receiver.PeripheralBroadcastReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usage statistics of peripherals: how many peripheral kinds are counted (the application watches peripherals
 * only when it is above 0), and the number of changes seen per broadcast action.
 */
public class StatisticsManager {

    public static int peripheralCount = 0;

    public static final Map<String, Integer> peripheralEvents = new ConcurrentHashMap<>();

    public static final PeripheralBroadcastReceiver.Listener peripheralListener =
            (Context context, Intent intent) -> peripheralEvents.merge(String.valueOf(intent.getAction()), 1, Integer::sum);

    /** The login session: when the current one (the login page's) started. */
    public static class LoginSessionHelper {
        public static long sessionStartTime = 0;

        public static void startSession(Object source) {
            sessionStartTime = System.currentTimeMillis();
        }

        /** Ends the current login session (the login page opens afresh). */
        public static void clearSession(Object source) {
            sessionStartTime = 0;
        }
    }
}
