package app.cert.bzt;

import android.Manifest;

/** The permission groups the app asks for. */
public class PermissionConst {
    /**
     * Asked for at start: phone state (the device id that binds the certificate container, which the certificate
     * pages need), storage (the app's backup/restore of its files and the certificate backups) and the location (the
     * start asks it once these are granted, for the home tab's nearest platform).
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Phone state and storage: the certificate pages (the device id binds the certificate container). */
    public static final String[] PHONE_AND_STORAGE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PHONE_STORAGE = PHONE_AND_STORAGE;

    /** What the certificate operations of the web pages need. */
    public static final String[] PERMISSIONS = PHONE_AND_STORAGE;
}
