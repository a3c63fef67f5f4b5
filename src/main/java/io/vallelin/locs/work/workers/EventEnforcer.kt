package io.vallelin.locs.work.workers

import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * Lets an event run at most once per [intervalInMillisecond], keeping the time of its last run
 * under [eventName] in [sharedPrefs].
 */
class EventEnforcer(
    val eventName: String,
    private val sharedPrefs: SharedPreferences,
    val intervalInMillisecond: Long
) {

    fun timeOfLastRun(): Long = sharedPrefs.getLong(eventName, 0L)

    /** True when the event never ran, or ran at least an interval ago (or in the future). */
    fun shouldRun(now: Long = System.currentTimeMillis()): Boolean {
        val elapsed = now - timeOfLastRun()
        return elapsed >= intervalInMillisecond || elapsed < 0
    }

    fun saveTimeOfRunInSharedPrefs(now: Long = System.currentTimeMillis()) {
        sharedPrefs.edit().putLong(eventName, now).commit()
    }

    fun resetTimeOfRunInSharedPrefs() {
        sharedPrefs.edit().remove(eventName).commit()
    }
}
