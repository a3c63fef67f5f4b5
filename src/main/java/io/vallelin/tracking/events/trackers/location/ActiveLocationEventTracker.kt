/*
 * Switches one location provider between a passive and an active request and writes every batch of
 * locations the provider reports. Each restart records the new request, removes the old updates
 * and requests new ones, blocking on each task, and passes the outcome to the caller's callback.
 * Incoming results go through saveEvent, which tags the rows by whether the request in force is
 * passive, notifies the entity listener, inserts the rows and then notifies ListenerManager with
 * the raw locations.
 */
package io.vallelin.tracking.events.trackers.location

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.FallbackLocationProvider
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.movement.lite.MovementServiceSettings
import io.vallelin.tracking.persistence.db.TrackingDatabase
import java.util.concurrent.TimeUnit

/**
 * Requests locations from io.vallelin.location's provider, passive (no power) or active (high accuracy) as the
 * movement state machine asks; stores each location as a LocationEventEntity and hands them to ListenerManager.
 */
class ActiveLocationEventTracker(
    context: Context,
    override val trackingDatabase: TrackingDatabase,
    private val settings: MovementServiceSettings,
    override val dbEntityListener: DbEntityListener? = null
) : EventTrackerContract<List<Location>> {

    override val trackerType = TrackerType.LOCATION_EVENT_TRACKER

    /** The request in force, or null when none is. */
    @Volatile var locationRequest: XLocationRequest? = null
        private set

    /**
     * True only for a high-accuracy request; no request (stopped) and the no-power request both
     * count as not active.
     */
    val isActive: Boolean get() = locationRequest?.priority == LocationRequest.PRIORITY_HIGH_ACCURACY

    private val xLocationCallback = object : XLocationCallback {
        // Each result is saved in full, with all of its locations as one batch.
        override suspend fun onLocationResult(result: XLocationResult) = saveEvent(result.allLocations())
        override suspend fun onLocationAvailability(availability: XLocationAvailability) {}
    }

    /**
     * Built once with this tracker's callback; its Void task type matches what await takes.
     */
    private val provider: XLocationProvider<Void> =
        FallbackLocationProvider(context.applicationContext, settings.locationManagerEnabled, xLocationCallback)

    override suspend fun saveEvent(entity: List<Location>) {
        // Read once per batch, so every row of a batch gets the same flag, taken from the request
        // in force when the batch is saved, not when the fixes were made.
        val passive = !isActive
        val rows = entity.map {
            // A fix without speed or accuracy gets -1 in that field.
            LocationEventEntity(
                locTime = it.time, latitude = it.latitude, longitude = it.longitude,
                speed = if (it.hasSpeed()) it.speed else -1f, accuracy = if (it.hasAccuracy()) it.accuracy else -1f,
                provider = it.provider, passive = passive
            )
        }
        rows.forEach { runCatching { dbEntityListener?.onDbEntity(it) } }
        trackingDatabase.locationEventDao().insertOrReplace(rows)
        // Listeners get the original Location objects, and only after the insert returns.
        ListenerManager.notifyAllLocationResult(entity)
    }

    /**
     * Active request: high accuracy, with interval and fastest interval both set to
     * activeIntervalMillis and no minimum displacement.
     */
    suspend fun updateWithAggressiveLocationRequestAndRestart(callback: (Result<Unit>) -> Unit) = restart(
        XLocationRequest(
            interval = settings.activeIntervalMillis, smallestDisplacement = 0f,
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY, fastestInterval = settings.activeIntervalMillis
        ), callback
    )

    /**
     * Passive request: no-power priority, with its own interval, fastest interval and expiration
     * duration taken from the settings.
     */
    suspend fun updateWithPassiveLocationRequestAndRestart(callback: (Result<Unit>) -> Unit) = restart(
        XLocationRequest(
            interval = settings.passiveInterval, smallestDisplacement = 0f, priority = LocationRequest.PRIORITY_NO_POWER,
            fastestInterval = settings.passiveFastestInterval, expirationDuration = settings.passiveExpirationDuration
        ), callback
    )

    /**
     * Tracking always begins with the passive request; the update methods switch it later.
     */
    override suspend fun startTracking(callback: (Result<Unit>) -> Unit) = updateWithPassiveLocationRequestAndRestart(callback)

    override suspend fun stopTracking(callback: (Result<Unit>) -> Unit) {
        // Cleared before the removal, so isActive turns false and any batch saved afterwards is
        // marked passive.
        locationRequest = null
        callback(runCatching { await(provider.removeLocationUpdates()) })
    }

    private fun restart(request: XLocationRequest, callback: (Result<Unit>) -> Unit) {
        // Set before the provider calls, so it holds the new request even when removing or
        // requesting fails.
        locationRequest = request
        callback(runCatching {
            // Old updates are removed first so the callback is never served by two requests at
            // once; if either await throws, the rest is skipped and the callback gets the failure.
            await(provider.removeLocationUpdates())
            await(provider.requestLocationUpdates(request, Looper.getMainLooper()))
        })
    }

    private fun await(task: Task<Void>) {
        // Blocks the calling thread for up to 20 seconds; a timeout, a failed task or a call on
        // the main thread throws, and restart and stopTracking turn that into a failed Result.
        Tasks.await(task, TASK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    private companion object {
        const val TASK_TIMEOUT_SECONDS = 20L
    }
}
