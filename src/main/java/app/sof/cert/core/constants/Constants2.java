package app.sof.cert.core.constants;

/**
 * SDK mode and flag constants. The PIN mode a caller passes instead of a PIN: PIN_INPUT opens the
 * PIN dialog, PIN_CACHE uses the cached PIN; any other value is the PIN itself.
 */
public class Constants2 {
    public static final String PIN_INPUT = "PIN_INPUT";
    public static final String APPLY_TYPE = PIN_INPUT;
    public static final String pinTypeFirst = PIN_INPUT;
    public static final String TYPE_EXCHANGE = PIN_INPUT;
    public static final String SIGN_USAGE = PIN_INPUT;
    public static final String DEFAULT_PIN = PIN_INPUT;

    public static final String PIN_CACHE = "PIN_CACHE";
    public static final String UPDATE_TYPE = PIN_CACHE;
    public static final String pinTypeSecond = PIN_CACHE;
    public static final String SIGN = PIN_CACHE;
    public static final String TYPE_SIGN = PIN_CACHE;
    public static final String ENC_USAGE = PIN_CACHE;
    public static final String ACTION_PIN = PIN_CACHE;
    public static final String CACHE_FLAG = PIN_CACHE;

    /** Placeholders a page sends instead of a PIN. */
    public static final String PIN_PLACEHOLDER = PIN_INPUT;
    public static final String PIN_PLACEHOLDER_ALT = PIN_CACHE;

    /** Purpose of a decryption: after it, the PIN cache is updated (PIN_UPDATE) or left (PIN_DECRYPT). */
    public static final String PIN_UPDATE = "PIN_UPDATE";
    public static final String PIN_DECRYPT = "PIN_DECRYPT";

    /** Seed of the initial container PIN and of the application's admin PIN. */
    public static final String HASH_SEED = "mkey.sof.pin.seed";
    public static final String MKEY_SOURCE = HASH_SEED;

    public static final String DEFAULT_ALGORITHM = "SM2";

    /** Certificate change flags kept per container. */
    public static final int CERT_CHANGE_NORMAL = 0;
    public static final int CERT_STATUS_OK = CERT_CHANGE_NORMAL;
    public static final int SEAL_SAVE_OK = CERT_CHANGE_NORMAL;
    public static final int CERT_CHANGE_DELAY = 1;
    public static final int CERT_STATUS_FAILED = CERT_CHANGE_DELAY;
    public static final int CERT_CHANGE_UPDATE_FAILED = 2;
    public static final int CERT_CHANGE_FAILED = 3;
    public static final int SEAL_SAVE_FAIL = CERT_CHANGE_FAILED;

    /** Certificate states the server takes (updateCertStatus). */
    public static final long CERT_STATUS_VALID = 1;
    public static final long CERT_STATUS_SUSPENDED = 2;
    public static final long CERT_STATUS_REVOKED = 3;

    public static final int ALG_KEY_LEN_SM2 = 256;
    public static final int ALG_KEY_LEN_RSA1024 = 1024;
    public static final int ALG_KEY_LEN_RSA2048 = 2048;

    public static final int CARD_TYPE_ID_CARD = 1;
}
