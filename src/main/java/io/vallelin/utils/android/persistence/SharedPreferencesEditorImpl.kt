/*
 * Wraps an Android SharedPreferences.Editor so it satisfies the library's own
 * SharedPreferences.Editor interface by forwarding each call to the wrapped editor. Each put,
 * remove and clear method returns this wrapper rather than the Android editor, so chained calls
 * keep the library type. Staged changes reach storage only through commit or apply.
 */
package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

class SharedPreferencesEditorImpl(
    private val sharedPrefsEditor: android.content.SharedPreferences.Editor
) : SharedPreferences.Editor {

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
        sharedPrefsEditor.putString(key, value)
        return this
    }

    override fun putStringSet(key: String, values: Set<String>?): SharedPreferences.Editor {
        sharedPrefsEditor.putStringSet(key, values)
        return this
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor {
        sharedPrefsEditor.putInt(key, value)
        return this
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor {
        sharedPrefsEditor.putLong(key, value)
        return this
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        sharedPrefsEditor.putFloat(key, value)
        return this
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        sharedPrefsEditor.putBoolean(key, value)
        return this
    }

    override fun remove(key: String): SharedPreferences.Editor {
        sharedPrefsEditor.remove(key)
        return this
    }

    override fun clear(): SharedPreferences.Editor {
        sharedPrefsEditor.clear()
        return this
    }

    /**
     * Passes back the wrapped editor's result, which is true when the new values were written to
     * storage.
     */
    override fun commit(): Boolean = sharedPrefsEditor.commit()

    /**
     * Forwards to the wrapped editor's apply, which gives the caller no success result.
     */
    override fun apply() = sharedPrefsEditor.apply()
}
