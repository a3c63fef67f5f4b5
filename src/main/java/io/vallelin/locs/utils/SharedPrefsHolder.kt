/*
 * Four preference stores are held together, each built from its provider function unless one is
 * passed to the constructor. A full wipe runs through the same clear helpers that can also be
 * called one group at a time.
 */
package io.vallelin.locs.utils

import android.content.Context
import io.vallelin.utils.core.persistence.SharedPreferences

class SharedPrefsHolder(
        context: Context,
        val customSharedPrefs: SharedPreferences = provideSharedPrefs(context),
        val enqueuePeriodicSharedPrefs: SharedPreferences = provideEnqueuePeriodicSharedPrefs(context),
        val enqueueOneTimeSharedPrefs: SharedPreferences = provideEnqueueOneTimeSharedPrefs(context),
        val workEventSharedPrefs: SharedPreferences = provideWorkEventSharedPrefs(context)
) {


    /**
     * Clears all shared preferences for the following classes/types:
     *
     * [provideSharedPrefs]
     *
     * [provideEnqueueOneTimeSharedPrefs]
     *
     * [provideEnqueuePeriodicSharedPrefs]
     *
     * [provideWorkEventSharedPrefs]
     * */
    fun clearAllSharedPrefs() {
        // Each clear uses commit, so the store is written before the next step starts.
        customSharedPrefs.edit().clear().commit()

        // Clears the two enqueue stores, periodic before one-time.
        clearAllWorkerSharedPrefs()

        // The work-event store is cleared last.
        clearWorkEventSharedPrefs()
    }


    /**
     * @see [provideEnqueueOneTimeSharedPrefs]
     * @see [provideEnqueuePeriodicSharedPrefs]
     * */
    fun clearAllWorkerSharedPrefs() {
        enqueuePeriodicSharedPrefs.edit().clear().commit()
        enqueueOneTimeSharedPrefs.edit().clear().commit()

    }


    /**
     * @see [provideWorkEventSharedPrefs]
     * */
    fun clearWorkEventSharedPrefs() {
        // Removes every key in this store, not just some of them.
        workEventSharedPrefs.edit().clear().commit()
    }
}
