/*
 * Wraps one batch of delivered locations; the data class's lastLocation defaults to the list's
 * final entry, or null when the list is empty.
 */
package io.vallelin.location.base

import android.location.Location

interface XLocationResult {

    fun allLocations(): List<Location>
}

data class XLocationResultImp(
    val locations: List<Location> = emptyList(),
    val lastLocation: Location? = locations.lastOrNull()
) : XLocationResult {

    override fun allLocations(): List<Location> = locations
}
