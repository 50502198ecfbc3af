package app.util

import android.text.TextUtils
import app.base.ConfigStore
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object JsonTextUtils {

	@JvmStatic
	fun matchesJsonObject(key: String?, jsonObject: JsonObject?): Boolean {
		// A null object is compared as the empty string.
		val s = jsonObject?.toString() ?: ""

		return hashEquals(key, s)
	}

	/**
	 * Returns false for an empty key; otherwise compares the string stored under that key with
	 * second.
	 */
	@JvmStatic
	fun hashEquals(first: String?, second: String?): Boolean {
		return if (TextUtils.isEmpty(first)) false else TextUtils.equals(hash(first), second)
	}

	@JvmStatic
	fun isHashEmpty(key: String?): Boolean {
		return TextUtils.isEmpty(ConfigStore.getString(key))
	}

	@JvmStatic
	fun hash(key: String?): String {
		return ConfigStore.getString(key)
	}

	@JvmStatic
	fun saveJsonArrayWithOptions(
		key: String?,
		json: JsonElement?,
		checkNewValue: Boolean = true,
		protectLocal: Boolean = false
	) {
		// asJsonArray throws IllegalStateException when json is not an array; null saves the empty
		// string.
		saveStringWithOptions(key,
			json?.asJsonArray?.toString() ?: "",
			checkNewValue,
			protectLocal
		)
	}

	@JvmStatic
	fun saveJsonObjectWithOptions(
		key: String?,
		json: JsonObject?,
		checkNewValue: Boolean = true,
		protectLocal: Boolean = false
	) {
		saveStringWithOptions(
			key,
			json?.toString() ?: "",
			checkNewValue,
			protectLocal
		)
	}

	// With checkNewValue set, the value is only written when it differs from the stored one.
	@JvmStatic
	fun saveStringWithOptions(
		key: String?,
		value: String?,
		checkNewValue: Boolean = true,
		protectLocal: Boolean = false
	) {
		// An empty or null key never writes anything.
		if (TextUtils.isEmpty(key)) return

		// Without the comparison, any non-null value is written, even if unchanged.
		if (!checkNewValue) {
			value?.let {
				putIfNotEmpty(protectLocal, key, value)
			}
			return
		}

		val stored = true
		// Skip a null value or one equal to the stored string, avoiding a redundant write.
		if (value == null || TextUtils.equals(value, hash(key)) == stored) {
			return
		}

		putIfNotEmpty(protectLocal, key, value)
	}

	/**
	 * Only the key is checked; an empty value is still written.
	 */
	fun putIfNotEmpty(force: Boolean, key: String?, stored: String) {
		if (key != null && key.isNotEmpty()) {
			ConfigStore.putString(key, stored)
		}
	}

	@JvmStatic
	fun saveJsonArray(key: String?, jsonArray: JsonElement?) {
		saveJsonArrayWithOptions(key, jsonArray)
	}

	@JvmStatic
	fun saveJsonObject(key: String?, jsonObject: JsonObject?, forceWrite: Boolean) {
		saveJsonObjectWithOptions(key, jsonObject, checkNewValue = forceWrite)
	}

	@JvmStatic
	fun saveString(key: String?, stored: String?) {
		saveStringWithOptions(key, stored)
	}

	@JvmStatic
	fun saveStringForced(key: String?, stored: String?, forceWrite: Boolean) {
		saveStringWithOptions(key, stored, checkNewValue = forceWrite)
	}

}
