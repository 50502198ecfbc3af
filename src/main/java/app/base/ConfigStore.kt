/*
 * Stores string settings in one multi-process MMKV instance with ID "config"; getValue and
 * setValue just forward to getString and putString.
 */
package app.base

import com.tencent.mmkv.MMKV

object ConfigStore {
    @JvmField
    val instance = this

    private val mmkv: MMKV = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config")!!

    fun remove(key: String?) {
        // Null or empty keys are ignored.
        if (!key.isNullOrEmpty()) {
            mmkv.remove(key)
        }
    }

    @JvmStatic
    fun getValue(key: String?): String = getString(key)

    @JvmStatic
    fun setValue(key: String, value: String?): Boolean = putString(key, value)

    fun getString(key: String?): String {
        // A missing key reads as "", so absent and empty values look the same.
        return mmkv.decodeString(key, "") ?: ""
    }

    fun putString(key: String, value: String?): Boolean {
        return mmkv.encode(key, if (value.isNullOrEmpty()) "" else value)
    }
}
