package app.sof.params;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device facts the soft key device is initialised with. */
public class SystemInfoUtil {

    public Context context;

    public SystemInfoUtil(Context context) {
        this.context = context;
    }

    /** The app's private files directory, where the key store lives. */
    public String getDataDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    public String getApkPath() {
        return context.getApplicationInfo().sourceDir;
    }

    /** The IMEI where the app may read it, else the Android ID. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException | UnsupportedOperationException e) {
            id = null;
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
