package io.vallelin.xlog.utils

import android.database.sqlite.SQLiteException
import android.util.Log

/**
 * Runs action and logs and swallows an IllegalStateException or SQLiteException at warning level.
 * Any other throwable is rethrown.
 */
internal fun tryCatchISEAndSQLE(throwException: Boolean = false, action: () -> Unit) {
    try {
        action()

    } catch (t: Throwable) {
        t.also {
            // When throwException is true, every throwable is rethrown before the type check,
            // including the two types that are otherwise swallowed.
            if(throwException) throw t
            when(t) {
                is IllegalStateException,
                is SQLiteException -> {
                    Log.w("xlog", t)
                }
                else -> throw t
            }
        }
    }
}
