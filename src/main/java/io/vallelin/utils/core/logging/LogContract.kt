/*
 * Abstracts the platform log: its priority numbers, whether long tags are allowed, and the calls
 * that check, print and report a log. Forest reads the levels and the Nougat flag.
 */
package io.vallelin.utils.core.logging

/**
 * The platform's log output and its priority levels (android.util.Log on Android, stdout elsewhere).
 */
interface LogContract {

    val VERBOSE: Int
    val DEBUG: Int
    val INFO: Int
    val WARN: Int
    val ERROR: Int
    val ASSERT: Int

    /** Below Nougat a log tag may hold at most 23 characters. */
    val isNougatAndAbove: Boolean

    fun isLoggable(tag: String?, level: Int): Boolean

    fun println(priority: Int, tag: String?, message: String)

    fun wtf(tag: String?, message: String)
}
