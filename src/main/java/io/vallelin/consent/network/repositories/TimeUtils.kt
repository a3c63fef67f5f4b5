/*
 * Reads wall-clock epoch milliseconds, which can jump if the device clock is changed.
 */
package io.vallelin.consent.network.repositories

internal fun getNowMillis(): Long = System.currentTimeMillis()
