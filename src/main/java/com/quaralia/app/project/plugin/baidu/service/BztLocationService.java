/*
 * Wraps one Baidu LocationClient built from the given context. Every method delegates straight to
 * that client: reading or replacing its option, adding or removing location listeners, and
 * starting or stopping it. getOption returns the client's current option, so a caller can adjust
 * it and pass it back through setLocationOption.
 */
package com.quaralia.app.project.plugin.baidu.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One Baidu location client with its options.
 */
public class BztLocationService {
    /**
     * Created once in the constructor; every call acts on this same client, so one instance is one
     * location session.
     */
    private final LocationClient client;

    public BztLocationService(Context context) {
        client = new LocationClient(context);
    }

    public LocationClientOption getOption() {
        return client.getLocOption();
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
