/*
 * Tracker contract: a type, an optional database listener, and suspend start and stop calls
 * reporting through a Result callback.
 */
package io.vallelin.tracking.core.contracts

import androidx.annotation.Keep
import io.vallelin.tracking.core.events.models.types.TrackerType

@Keep
interface TrackerContract : BaseTrackerContract {

    val trackerType: TrackerType

    val dbEntityListener: DbEntityListener?

    suspend fun startTracking(callback: (Result<Unit>) -> Unit = {})

    suspend fun stopTracking(callback: (Result<Unit>) -> Unit = {})

}
