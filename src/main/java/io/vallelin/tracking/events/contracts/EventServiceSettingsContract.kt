package io.vallelin.tracking.events.contracts

import android.content.Context

import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType

/**
 * Contract for [EventService] settings used to optionally fine-tune [EventService] features.
 */
interface EventServiceSettingsContract {

    /**
     * The [DbEntityListener] for detecting changes performed on db entities.
     */
    val dbEntityListener: DbEntityListener?

    /**
     * Api used for sending events.
     */
    val eventApiContract: EventApiContract?

    val passiveInterval: Long

    /**
     * Flag allowing passive location requests on Android 10.
     */
    val passiveLocReqAndroid10Enabled: Boolean

    /**
     * Determines if passive location requests are enabled for a given API level
     * using the set [passiveLocReqAndroid10Enabled] flag.
     */
    fun passiveLocRequestsEnabledForApiLevel(): Boolean

    val passiveExpirationDuration: Long

    val passiveFastestInterval: Long

    val powerIntervalMillis: Long

    /**
     * List of enabled [TrackerType]s.
     */
    val enabledTrackers: List<TrackerType>

    /**
     * Short-circuits a check using [TrackerType] to see if it is currently
     * being tracked.
     *
     * @return [Boolean] indicating if the [TrackerType] parameter specified is being tracked
     * (true) or not (false).
     */
    fun isTrackerEnabled(trackerType: TrackerType): Boolean

    /**
     * Negated [isTrackerEnabled].
     *
     * @see [isTrackerEnabled]
     */
    fun isTrackerDisabled(trackerType: TrackerType): Boolean = !isTrackerEnabled(trackerType)

    /**
     * List of enabled [EventName]s.
     */
    val trackedEvents: List<EventName>

    /**
     * List of enabled [AggregationName]s.
     */
    val trackedAggregations: List<AggregationName>

    /**
     * Enabled flag; when true, indicates that background tracking events should be
     * recorded.
     */
    val enabled: Boolean

    /**
     * Convenience helper (inverse to [isTracked]).
     *
     * @see [isTracked]
     */
    fun isNotTracked(eventName: EventName): Boolean = !isTracked(eventName)

    /**
     * Convenience helper to determine if [eventName] is being tracked.
     */
    fun isTracked(eventName: EventName): Boolean

    /**
     * Convenience helper to determine if [aggregationName] is not being tracked.
     */
    fun isNotTracked(aggregationName: AggregationName): Boolean = !isTracked(aggregationName)

    /**
     * Convenience helper to determine if [aggregationName] is being tracked.
     */
    fun isTracked(aggregationName: AggregationName): Boolean

    /**
     * Unique id provider.
     */
    val uniqueIdProvider: UniqueIdProviderContract<Context>

    /**
     * [JobSchedulerHelperContract] reference.
     */
    val jobSchedulerHelperContract: JobSchedulerHelperContract?

    val minJobInfoCount: Int

    /**
     * This value and the two below carry their unit, milliseconds, in their names, unlike
     * passiveInterval and its passive siblings.
     */
    val jobInfoTrackerIntervalMillis: Long

    val inMemoryIntervalMillis: Long

    val uiModeTrackerIntervalMillis: Long

    val eventLimit: Long

    val aggregationLimit: Long

    val locationManagerEnabled: Boolean

    val passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig
}
