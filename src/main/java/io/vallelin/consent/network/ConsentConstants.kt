/*
 * Shared duration of 20,000 milliseconds, that is, twenty seconds.
 */
package io.vallelin.consent.network

const val TWENTY_SECONDS_MILLIS = 20_000L
