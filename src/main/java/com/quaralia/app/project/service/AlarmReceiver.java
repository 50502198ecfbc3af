/*
 * Turns any broadcast delivered to this receiver into one EventBus message with a fixed code,
 * posted on the default bus for its subscribers.
 */
package com.quaralia.app.project.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.platform.frame.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 闹钟触发时通过 EventBus 通知订阅者
        EventBus.getDefault().post(new EventMessage(1114117));
    }
}
