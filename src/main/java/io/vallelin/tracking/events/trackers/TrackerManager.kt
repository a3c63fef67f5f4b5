/*
 * Turns the tracker types the settings enable into tracker objects once, then starts or stops each
 * of them in a separate coroutine on the given scope. The list is built on first use, so this
 * instance never sees later changes to which types are enabled. Failures reported through a
 * tracker's result callback are only logged. Types with no case in the when, such as the
 * app-update type, produce no tracker.
 */
package io.vallelin.tracking.events.trackers

import android.content.Context
import io.vallelin.tracking.core.contracts.TrackerContract
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.trackers.inmemory.InMemoryTracker
import io.vallelin.tracking.events.trackers.jobinfo.JobInfoTracker
import io.vallelin.tracking.events.trackers.lifecycle.LifecycleTracker
import io.vallelin.tracking.events.trackers.power.PowerBatteryReceiverTracker
import io.vallelin.tracking.events.trackers.power.PowerBatteryTracker
import io.vallelin.tracking.events.trackers.uimode.UiModeChannelReceiverTracker
import io.vallelin.tracking.events.trackers.uimode.UiModeTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the trackers that the settings enable and runs each in its own coroutine (an interval or receiver
 * tracker's startTracking lasts until it is stopped). The app-update tracker is the manifest's
 * AppUpdateTrackerReceiver, which checks the same settings.
 */
class TrackerManager(
    val appContext: Context,
    val eventServiceSettings: EventServiceSettingsContract,
    val trackingDatabase: TrackingDatabase,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {

    /**
     * Lazy: built on the first startTrackers, stopTrackers or direct read, then reused, so start
     * and stop act on the same instances, in the order of TrackerType.values().
     */
    val trackers: List<TrackerContract> by lazy {
        val settings = eventServiceSettings
        val listener = settings.dbEntityListener
        // The enabled check runs first, so a disabled type never constructs its tracker;
        // mapNotNull then drops every type the when maps to null.
        TrackerType.values().filter { settings.isTrackerEnabled(it) }.mapNotNull { type ->
            when (type) {
                TrackerType.POWER_BATTERY_EVENT_TRACKER ->
                    PowerBatteryTracker(appContext, trackingDatabase, settings.powerIntervalMillis, listener)
                TrackerType.POWER_BATTERY_RECEIVER_TRACKER ->
                    PowerBatteryReceiverTracker(appContext, trackingDatabase = trackingDatabase, dbEntityListener = listener)
                TrackerType.UI_MODE_TRACKER ->
                    UiModeTracker(appContext, trackingDatabase, settings.uiModeTrackerIntervalMillis, listener)
                TrackerType.UI_MODE_RECEIVER_TRACKER ->
                    UiModeChannelReceiverTracker(appContext, trackingDatabase = trackingDatabase, dbEntityListener = listener)
                TrackerType.LIFECYCLE_TRACKER -> LifecycleTracker(trackingDatabase, listener)
                TrackerType.IN_MEMORY_TRACKER -> InMemoryTracker(trackingDatabase, settings.inMemoryIntervalMillis, listener)
                // Without a job scheduler helper in the settings, the job-info type yields null
                // and is left out even when enabled.
                TrackerType.JOB_INFO_TRACKER -> settings.jobSchedulerHelperContract?.let {
                    JobInfoTracker(trackingDatabase, settings.jobInfoTrackerIntervalMillis, it, settings.minJobInfoCount, listener)
                }
                else -> null
            }
        }
    }

    fun startTrackers() {
        // Each call launches one new coroutine per tracker; startTracking may suspend until the
        // tracker is stopped, so the trackers run side by side instead of one after another.
        trackers.forEach { tracker ->
            scope.launch { tracker.startTracking { result -> result.exceptionOrNull()?.let { XLog.d(it) } } }
        }
    }

    fun stopTrackers() {
        // Stops run in their own coroutines too, so this returns before they finish, and their
        // order against start coroutines that are still running is not fixed.
        trackers.forEach { tracker ->
            scope.launch { tracker.stopTracking { result -> result.exceptionOrNull()?.let { XLog.d(it) } } }
        }
    }
}
