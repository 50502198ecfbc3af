package sdk.frame.ui.component.lockpattern.store

import app.base.ConfigStore
import com.quaralia.ui.component.lockpattern.widget.LockPatternView
import java.security.MessageDigest

/**
 * Whether gesture unlock is switched on for the user, kept in the app settings under [KEY]: the server's
 * "enablegesturepassword" flag ("1"/"0") is saved here at login and session refresh.
 */
object GesturePasswordStore {
    const val KEY = "gesture_password_enabled"
    /** The gesture drawn on this device, for the unlock that the device checks itself. */
    const val PATTERN_KEY = "gesture_password_pattern"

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
        ConfigStore.remove(PATTERN_KEY)
    }

    /** The dots' numbers in drawing order, e.g. "0124". */
    @JvmStatic
    fun patternToString(pattern: List<LockPatternView.Cell>): String = pattern.joinToString("") { it.index.toString() }

    /** Keeps the pattern's SHA-256 hash, so the settings don't hold the gesture itself. */
    @JvmStatic
    fun savePattern(pattern: String) {
        ConfigStore.putString(PATTERN_KEY, hash(pattern))
    }

    /** Whether the pattern is the one saved. */
    @JvmStatic
    fun matches(pattern: String): Boolean = ConfigStore.getString(PATTERN_KEY) == hash(pattern)

    private fun hash(pattern: String): String =
        MessageDigest.getInstance("SHA-256").digest(pattern.toByteArray()).joinToString("") { "%02x".format(it) }
}
