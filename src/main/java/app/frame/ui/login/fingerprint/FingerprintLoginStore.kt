package app.frame.ui.login.fingerprint

import app.base.ConfigStore

/**
 * Whether fingerprint unlock is switched on, kept in the app settings under [KEY] ("1" = on). The start
 * path asks it before opening the fingerprint unlock page.
 */
object FingerprintLoginStore {
    const val KEY = "fingerprint_login_enabled"

    @JvmStatic
    fun isEnabled(): Boolean = ConfigStore.getString(KEY) == "1"
}
