/*
 * Relays USB attach and detach, headset plug and Bluetooth ACL connect and disconnect broadcasts
 * to a static listener list. register installs at most one receiver on the application context;
 * unregister removes it. Listeners are kept apart from registration, so they stay in the list
 * across unregister and register.
 */
package com.quaralia.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when a peripheral comes or goes: a USB device, a headset, a Bluetooth link.
 */
public class PeripheralBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onPeripheralChanged(Context context, Intent intent);
    }

    /**
     * A copy-on-write list, so listeners may be added or removed during dispatch; each broadcast
     * iterates a snapshot.
     */
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Non-null while registered; repeated register calls are no-ops until unregister clears it.
     */
    private static PeripheralBroadcastReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registered = new PeripheralBroadcastReceiver();
        // Registering on the application context, as unregister also does, keeps the receiver
        // independent of the context passed in.
        context.getApplicationContext().registerReceiver(registered, filter);
    }

    public static synchronized void unregister(Context context) {
        if (registered != null) {
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Listener listener : listeners) {
            listener.onPeripheralChanged(context, intent);
        }
    }
}
