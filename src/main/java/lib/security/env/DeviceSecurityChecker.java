package lib.security.env;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;

/** Checks whether the device the app runs on is unsafe to log in from (rooted, hooked, debugged). */
public class DeviceSecurityChecker {

    /** Packages of root managers and hook frameworks. */
    public static final String[] RISK_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser",
            "de.robv.android.xposed.installer", "org.meowcat.edxposed.manager", "org.lsposed.manager",
            "com.saurik.substrate"
    };

    /** Places where an su binary is found on rooted devices. */
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };

    /** True when a root manager or hook framework is installed (the known ones, plus extraPackages). */
    public static boolean detectRisk(Context context, String[] extraPackages) {
        if (isAnyInstalled(context, RISK_PACKAGES)) {
            return true;
        }
        return extraPackages != null && isAnyInstalled(context, extraPackages);
    }

    /** True when the system is built with test keys or carries an su binary. */
    public static boolean detectSystemRisk() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when a debugger is attached or a hook framework is loaded into this process. */
    public static boolean detectRuntimeRisk() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isAnyInstalled(Context context, String[] packages) {
        for (String pkg : packages) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
