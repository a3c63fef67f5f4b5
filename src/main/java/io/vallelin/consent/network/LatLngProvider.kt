/*
 * Supplies the most recent coordinate pair as two doubles.
 */
package io.vallelin.consent.network

internal interface LatLngProvider {

    fun provideMostRecentLatLngPair(): Pair<Double, Double>
}
