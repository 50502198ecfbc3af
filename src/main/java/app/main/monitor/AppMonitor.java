/*
 * Singleton that, between start and stop, turns every connectivity broadcast into an EventMessage
 * on the default EventBus. start registers one receiver on the application context and does
 * nothing while one is registered. stop unregisters it, so a later start can register again. Both
 * methods are synchronized on the instance.
 */
package app.main.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;

import app.base.AppContext;
import app.platform.frame.event.EventMessage;

/**
 * Watches the network while the app runs: each connectivity change posts EventMessage 8449, on which the
 * application reads the device facts again.
 */
public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    private BroadcastReceiver receiver;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent is not read. Every broadcast, including the sticky one delivered on
                // registration, posts the event.
                EventBus.getDefault().post(new EventMessage(8449));
            }
        };
        AppContext.getApplication().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver != null) {
            AppContext.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
