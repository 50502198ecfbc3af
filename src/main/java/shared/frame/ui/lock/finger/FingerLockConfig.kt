package shared.frame.ui.lock.finger

import app.frame.ui.login.fingerprint.FingerprintLoginStore

/** Fingerprint unlock state, as [FingerprintLoginStore] keeps it. */
object FingerLockConfig {
    fun isEnabled(): Boolean = FingerprintLoginStore.isEnabled()
}
