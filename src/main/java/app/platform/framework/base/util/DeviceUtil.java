package app.platform.framework.base.util;

import android.content.Context;

import app.core.base.util.device.DeviceInfo;

/** Device facts the certificate area sends to its server. */
public class DeviceUtil {

    /** The code that names this device: its id (see {@link DeviceInfo#deviceId}). */
    public static String getDeviceCode(Context context) {
        return DeviceInfo.deviceId(context);
    }
}
