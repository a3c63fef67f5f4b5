/*
 * Holds the configuration of the event-tracking service as an immutable value and answers the
 * questions the service asks of it through EventServiceSettingsContract. The gating checks only
 * test membership in the three configured lists. The passive location check combines one flag with
 * the device's Android API level. Collaborators such as the id provider, API contract, job
 * scheduler helper and optional database listener are passed in here and exposed unchanged.
 */
package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.utils.AndroidApiLevelHelper

/**
 * The two limits default to 100, but parameters follow them, so a caller that omits them must pass
 * the later arguments by name.
 */
data class EventServiceSettings(
        override val enabled: Boolean,
        override val passiveLocReqAndroid10Enabled: Boolean,
        override val locationManagerEnabled: Boolean,
        override val enabledTrackers: List<TrackerType>,
        override val trackedEvents: List<EventName>,
        override val trackedAggregations: List<AggregationName>,
        override val powerIntervalMillis: Long,
        override val uiModeTrackerIntervalMillis: Long,
        override val uniqueIdProvider: UniqueIdProviderContract<Context>,
        override val eventApiContract: EventApiContract,
        override val eventLimit: Long = 100L,
        override val aggregationLimit: Long = 100L,
        override val passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig,
        override val dbEntityListener: DbEntityListener?,
        override val inMemoryIntervalMillis: Long,
        override val minJobInfoCount: Int,
        override val jobInfoTrackerIntervalMillis: Long,
        override val jobSchedulerHelperContract: JobSchedulerHelperContract,
        override val passiveInterval: Long,
        override val passiveFastestInterval: Long,
        override val passiveExpirationDuration: Long
) : EventServiceSettingsContract {

    /**
     * Below Android 10 this is true whatever the flag says, and on Android 10 and above it follows
     * passiveLocReqAndroid10Enabled, so a false flag only switches passive requests off on newer
     * devices.
     */
    override fun passiveLocRequestsEnabledForApiLevel(): Boolean =
            (AndroidApiLevelHelper.isAndroid10AndAbove() && passiveLocReqAndroid10Enabled) || AndroidApiLevelHelper.isAndroidBelow10()

    /**
     * Each check scans its list in order, so duplicate entries change nothing and an empty list
     * makes every check false.
     */
    override fun isTracked(eventName: EventName): Boolean = trackedEvents.contains(eventName)

    override fun isTracked(aggregationName: AggregationName): Boolean = trackedAggregations.contains(aggregationName)

    override fun isTrackerEnabled(trackerType: TrackerType): Boolean = enabledTrackers.contains(trackerType)

}
