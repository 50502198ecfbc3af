// Stand-in for the Baidu location SDK's client. No positioning engine runs here: each start reports, on the
// main thread, one result: a network fix at the position that the system property baidu.location holds
// ("latitude,longitude", where the device is), else one of type TypeCriteriaException (no usable location
// basis), as the SDK does when it has neither GPS nor network data.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        main.post(() -> {
            if (!started) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String at = System.getProperty("baidu.location");
            BDLocation found = at == null ? new BDLocation(BDLocation.TypeCriteriaException, "no location available", time)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, "network location", time,
                    Double.parseDouble(at.split(",")[0]), Double.parseDouble(at.split(",")[1]));
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(found);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
