package com.frm.app.contract;

/** The launch screen as its presenter drives it. */
public interface InitView {
    /** A dialog whose button ends the app. */
    void showErrorDialog(String title, String msg);

    /** The "skip" button with the seconds left. */
    void showJumpCountdown(int sec);

    void goLogin();

    void navigateToInitStatus();

    void navigateToMainStatus();

    void navigateNext();

    void showWarning(String msg);

    /** Start-up data could not be loaded. */
    void onInitFailed();
}
