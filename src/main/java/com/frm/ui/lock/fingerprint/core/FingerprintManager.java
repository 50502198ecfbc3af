package com.frm.ui.lock.fingerprint.core;

import app.frame.ui.login.fingerprint.FingerprintLoginStore;

/** Fingerprint unlock state, as {@link FingerprintLoginStore} keeps it. */
public class FingerprintManager {
    public static boolean isEnabled() {
        return FingerprintLoginStore.isEnabled();
    }
}
