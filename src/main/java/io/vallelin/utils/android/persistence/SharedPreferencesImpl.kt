/*
 * Wraps an Android SharedPreferences so it satisfies the library's SharedPreferences interface:
 * each read passes the same key and default to the wrapped instance. The edit method wraps the
 * Android editor in SharedPreferencesEditorImpl. The two extension functions let callers wrap
 * either Android type in one call.
 */
package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

class SharedPreferencesImpl(private val sharedPrefs: android.content.SharedPreferences) : SharedPreferences {
    override fun getAll(): MutableMap<String, *> = sharedPrefs.all
    override fun getString(key: String, defValue: String?): String? = sharedPrefs.getString(key, defValue)
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? = sharedPrefs.getStringSet(key, defValues)
    override fun getInt(key: String, defValue: Int): Int = sharedPrefs.getInt(key, defValue)
    override fun getLong(key: String, defValue: Long): Long = sharedPrefs.getLong(key, defValue)
    override fun getFloat(key: String, defValue: Float): Float = sharedPrefs.getFloat(key, defValue)
    override fun getBoolean(key: String, defValue: Boolean): Boolean = sharedPrefs.getBoolean(key, defValue)
    override fun contains(key: String): Boolean = sharedPrefs.contains(key)
    /**
     * A new wrapper is built on each call around whatever editor the wrapped instance returns.
     */
    override fun edit(): SharedPreferences.Editor = sharedPrefs.edit().toUtilsSharedPrefsEditor()
}

@Suppress("NOTHING_TO_INLINE")
inline fun android.content.SharedPreferences.Editor.toUtilsSharedPrefsEditor(): SharedPreferences.Editor = SharedPreferencesEditorImpl(this)

@Suppress("NOTHING_TO_INLINE")
inline fun android.content.SharedPreferences.toUtilsSharedPrefs(): SharedPreferences = SharedPreferencesImpl(this)
