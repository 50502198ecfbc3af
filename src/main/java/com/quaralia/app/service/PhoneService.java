package com.quaralia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows who is calling while the phone rings (the contact's name and department, found by ComingCallPresenter)
 * and goes away when the call ends (extra "phoneState" = CALL_STATE_IDLE).
 */
public class PhoneService extends Service {
    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_PHONE_STATE = "phoneState";
    /** Set by d(): the service keeps running between calls while call forwarding is on. */
    public static final String EXTRA_FORWARD = "forward";

    private Toast shown;
    private boolean forwarding;

    /**
     * Shows the caller's info; phoneState is the call state it belongs to (1 = ringing).
     */
    public static void c(Context context, String info, int phoneState) {
        Intent intent = new Intent(context, PhoneService.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_PHONE_STATE, phoneState);
        context.startService(intent);
    }

    /** Starts the service listening for calls to forward (the incoming-call settings' forward switch). */
    public static void d(Context context, boolean forward) {
        Intent intent = new Intent(context, PhoneService.class);
        intent.putExtra(EXTRA_FORWARD, forward);
        context.startService(intent);
    }

    /** Stops the service (forwarding turned off). */
    public static void e(Context context) {
        context.stopService(new Intent(context, PhoneService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_FORWARD)) {
            forwarding = intent.getBooleanExtra(EXTRA_FORWARD, false);
            return START_REDELIVER_INTENT;
        }
        int state = intent == null ? TelephonyManager.CALL_STATE_IDLE
                : intent.getIntExtra(EXTRA_PHONE_STATE, TelephonyManager.CALL_STATE_IDLE);
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            hide();
            if (!forwarding) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        String info = intent.getStringExtra(EXTRA_INFO);
        if (!TextUtils.isEmpty(info)) {
            hide();
            shown = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG);
            shown.show();
        }
        return START_NOT_STICKY;
    }

    private void hide() {
        if (shown != null) {
            shown.cancel();
            shown = null;
        }
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
