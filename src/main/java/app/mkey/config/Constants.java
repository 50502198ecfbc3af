package app.mkey.config;

import app.sof.cert.core.constants.Constants2;

/**
 * SDK configuration. cryptoType, netType and sdkType pick the implementations in
 * KeyServiceProvider: "1" the real ones (soft key device and ASN.1 library, CA server client, PIN
 * screens), "0" the offline stand-ins.
 */
public class Constants {
    public static String cryptoType = "1";
    public static String netType = "1";
    public static String sdkType = "1";

    /** SKF application: PIN retry count (a decimal string), SDK version, algorithm code of ChangePIN. */
    public static final String APP_TYPE = "10";
    public static final String VERSION = "1.0.0";
    public static final String ALGORITHM_CODE = "1";

    public static final String USER_PASSWORD = Constants2.PIN_INPUT;
    public static final String SEAL_PASSWORD = Constants2.PIN_CACHE;

    public static final int CERT_CHANGE_NORMAL = Constants2.CERT_CHANGE_NORMAL;
    public static final int CERT_CHANGE_DELAY = Constants2.CERT_CHANGE_DELAY;
    public static final int CERT_CHANGE_FAILED = Constants2.CERT_CHANGE_FAILED;
}
