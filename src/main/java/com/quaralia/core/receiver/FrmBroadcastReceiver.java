/*
 * Wraps a Listener as a BroadcastReceiver and forwards each broadcast's context and intent to it
 * unchanged.
 */
package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A broadcast receiver that hands each broadcast to its listener. */
public class FrmBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onReceive(Context context, Intent intent);
    }

    /**
     * Must not be null; a null listener throws on the first broadcast.
     */
    private final Listener listener;

    public FrmBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onReceive(context, intent);
    }
}
