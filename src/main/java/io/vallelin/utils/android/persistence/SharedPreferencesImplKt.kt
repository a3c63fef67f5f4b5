@file:JvmName("SharedPreferencesImplKt")

package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * Each call builds a new wrapper. Two calls give two distinct adapters over the same editor.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun android.content.SharedPreferences.Editor.toUtilsSharedPrefsEditor(): SharedPreferences.Editor = SharedPreferencesEditorImpl(this)

@Suppress("NOTHING_TO_INLINE")
inline fun android.content.SharedPreferences.toUtilsSharedPrefs(): SharedPreferences = SharedPreferencesImpl(this)
