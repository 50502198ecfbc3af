package sdk.frame.ui.component.lockpattern.store

import app.base.ConfigStore

/**
 * Whether gesture unlock is switched on for the user, kept in the app settings under [KEY]: the server's
 * "enablegesturepassword" flag ("1"/"0") is saved here at login and session refresh.
 */
object GesturePasswordStore {
    const val KEY = "gesture_password_enabled"

    @JvmStatic
    fun isEnabled(): Boolean = ConfigStore.getString(KEY) == "1"

    @JvmStatic
    fun save(flag: String?) {
        ConfigStore.putString(KEY, flag)
    }

    @JvmStatic
    fun saveFlag(flag: String?) = save(flag)

    @JvmStatic
    fun clear() {
        ConfigStore.remove(KEY)
    }
}
