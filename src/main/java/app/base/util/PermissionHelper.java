/*
 * Wraps the ContextCompat and ActivityCompat permission calls. Checks report whether every named
 * permission is granted. Requests are answered in the activity's or fragment's
 * onRequestPermissionsResult under the caller's request code. openAppSettings opens this app's
 * system settings page. The aliases all forward to these methods.
 */
package app.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

/** Runtime permissions: check, request (answer in the activity's onRequestPermissionsResult), app settings. */
public class PermissionHelper {

    /**
     * Each request code comes back in onRequestPermissionsResult, so codes must differ from the
     * others the same screen uses; 1001 and 1002 do.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;
    public static final int REQUEST_CODE_CAMERA = 1002;
    public static final String[] PERMISSION_CAMERA = {android.Manifest.permission.CAMERA};
    /**
     * These aliases hold the same values as the constants above, and the same array object.
     */
    public static final int CAMERA_REQUEST_CODE = REQUEST_CODE_CAMERA;
    public static final String[] CAMERA_PERMISSIONS = PERMISSION_CAMERA;
    /** Reading the phone state, which caller-ID needs (incoming-call settings). */
    public static final String PERMISSION_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return isGranted(context, permission);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array never enters the loop, so it counts as granted. Otherwise the first
        // missing permission ends the scan with false.
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** Asks for the permissions; {@code context} must be an Activity. */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        // The cast throws ClassCastException for an application or service context.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /** Asks for the permissions; the answer comes to the fragment's onRequestPermissionsResult. */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void requestPermission(Context context, String permission, int requestCode) {
        requestPermissions(context, new String[]{permission}, requestCode);
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        // Uri.fromParts builds a "package:" uri carrying this app's name, which tells the settings
        // screen which app to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }
}
