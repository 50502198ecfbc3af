/*
 * Shows the system biometric prompt as soon as the page is created and sends each outcome to one
 * of two exits: onVerified for a recognised fingerprint, and onFailed for an error, the negative
 * button or a device below API level P. Both exits set a result and finish the page, so a caller
 * using launch gets RESULT_OK or RESULT_CANCELED from them. The cancellation signal made before
 * authenticate is kept so that onDestroy can stop a prompt still waiting.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.base.ui.security.login.finger.request.FingerLoginRequest;

/**
 * Fingerprint unlock: asks the device to verify a fingerprint. On success it opens the next page (a route in
 * {@code nextPageBuild}, or the class given to {@link #go}) or, when started by {@link #launch}, answers
 * {@code RESULT_OK}; a failed or cancelled check closes the page without going on.
 */
@Route(path = "/activity/fingerLoginActivity")
public class FingerLoginActivity extends FrmBaseActivity {
    /**
     * Extra key for the fully qualified class name that go stores and onVerified reads.
     */
    private static final String NEXT_PAGE_CLASS = "nextPageClass";

    private CancellationSignal cancellationSignal;

    public static void go(Context context, Class<?> nextPage) {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        // The intent carries the name, not the class; onVerified starts it with setClassName
        // against this context, so the class must be in this app's package.
        intent.putExtra(NEXT_PAGE_CLASS, nextPage.getName());
        context.startActivity(intent);
    }

    public static void launch(Activity activity) {
        // No next page is given here, so onVerified only sets RESULT_OK, which the caller receives
        // under FingerLoginRequest.REQUEST_CODE.
        activity.startActivityForResult(new Intent(activity, FingerLoginActivity.class), FingerLoginRequest.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BiometricPrompt exists from API level P (28); on older devices the page closes at once
        // as a failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            onFailed();
            return;
        }
        // Kept in a field so that onDestroy can cancel a prompt still showing when the page goes
        // away.
        cancellationSignal = new CancellationSignal();
        new BiometricPrompt.Builder(this)
                .setTitle(getString(R.string.finger_login_title))
                .setNegativeButton(getString(R.string.cancel), getMainExecutor(), (dialog, which) -> onFailed())
                .build()
                .authenticate(cancellationSignal, getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        onVerified();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Shows the system's error text, then closes as a failure; a finger that
                        // is not recognised does not reach here, since only onAuthenticationFailed
                        // reports that and it is not overridden.
                        toast(String.valueOf(errString));
                        onFailed();
                    }
                });
    }

    public void onVerified() {
        String nextPageBuild = getIntent().getStringExtra("nextPageBuild");
        String nextPageClass = getIntent().getStringExtra(NEXT_PAGE_CLASS);
        // A route wins over a class name when both extras are set; with neither, the page only
        // answers RESULT_OK.
        if (!TextUtils.isEmpty(nextPageBuild)) {
            PageRouter.getsInstance().build(nextPageBuild).navigation();
        } else if (!TextUtils.isEmpty(nextPageClass)) {
            startActivity(new Intent().setClassName(this, nextPageClass));
        }
        setResult(RESULT_OK);
        finish();
    }

    public void onFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stays null when onCreate returned early on an old device.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }
}
