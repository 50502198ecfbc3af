/*
 * Answers whether fingerprint unlock can be used and stores whether the user turned it on.
 * isSupported checks the device feature, and hasEnrolledFingerprint asks the system biometric
 * service. enable and disable write "1" or "0" under FingerprintLoginStore.KEY in ConfigStore, and
 * isEnabled defers to FingerprintLoginStore.
 */
package lib.base.ui.security.finger.state;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import app.base.AppContext;
import app.base.ConfigStore;
import app.frame.ui.login.fingerprint.FingerprintLoginStore;

/**
 * Fingerprint unlock: whether the device can do it, whether a fingerprint is enrolled, and the on/off
 * setting the start path reads ({@link FingerprintLoginStore}).
 */
public class FingerprintHelper {

    public static boolean isSupported() {
        return AppContext.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean hasEnrolledFingerprint() {
        Context context = AppContext.getApplication();
        // From Android Q, BiometricManager answers: success needs usable hardware and an enrolled
        // biometric, and a missing service counts as not enrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometrics = context.getSystemService(BiometricManager.class);
            return biometrics != null && biometrics.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        // Before Q, FingerprintManager reports enrollment directly, and a missing service again
        // gives false.
        android.hardware.fingerprint.FingerprintManager fingerprints = context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        return fingerprints != null && fingerprints.hasEnrolledFingerprints();
    }

    public static boolean isEnabled() {
        return FingerprintLoginStore.isEnabled();
    }

    public static void enable() {
        ConfigStore.INSTANCE.putString(FingerprintLoginStore.KEY, "1");
    }

    public static void disable() {
        ConfigStore.INSTANCE.putString(FingerprintLoginStore.KEY, "0");
    }
}
