package app.mkey.mock;

/**
 * Values that make the offline CA-server stand-in (MockNetApiImpl) answer with an error: a PIN equal
 * to TOKEN_VERIFY_FAILURE, or a business number equal to one of the others.
 */
public class MockTriggers {
    public static final String TOKEN_VERIFY_FAILURE = "mock-token-verify-failure";
    public static final String BUSI_NOT_EXISTS = "mock-busi-not-exists";
    public static final String MKEY_DISABLE = "mock-mkey-disable";
    public static final String MKEY_CANCEL = "mock-mkey-cancel";
    public static final String APP_DISABLE = "mock-app-disable";
    public static final String APP_CANCEL = "mock-app-cancel";
}
