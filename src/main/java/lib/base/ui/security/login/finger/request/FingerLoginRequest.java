package lib.base.ui.security.login.finger.request;

/** The request code under which a page asks {@code FingerLoginActivity} to verify a fingerprint. */
public final class FingerLoginRequest {
    public static final int REQUEST_CODE = 0x6601;

    private FingerLoginRequest() {
    }
}
