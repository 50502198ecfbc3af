package sdk.frame.app.contract;

/**
 * What LoginAccountPresenter tells the account + password login page (LoginAccountActivity). Not the same
 * contract as app.home.callback.LoginView of the Bzt login page.
 */
public interface LoginView {
    /** The privacy agreement is not (or no longer) accepted. */
    void onPrivacyPending();

    void onPrivacyAgreed();

    void onLoginSuccess();

    /** The login failed; msg may be null. */
    void showLoginError(String msg);

    /** The login was refused as a new device (code 1001): the account's bindings, for the device check. */
    void showCheckLoginIdResult(String loginid, boolean isphone, boolean isface, String phone);
}
