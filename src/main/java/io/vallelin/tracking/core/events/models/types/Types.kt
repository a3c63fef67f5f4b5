/*
 * Names the events, trackers and aggregations the SDK knows, and wraps Play services activity and
 * transition codes in enums. EventName also picks the DAO that stores each event.
 */
package io.vallelin.tracking.core.events.models.types

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import io.vallelin.tracking.core.events.db.dao.BaseDao
import io.vallelin.tracking.core.events.db.dao.EventDaosContract

/** What the SDK records; each kind of event lives in the table of its DAO. */
interface Event {
    /** A row that the trackers write. */
    interface DbEntity
}

enum class EventName {
    APP_INFO_ON_UPDATE, ENTERED_BACKGROUND, ENTERED_FOREGROUND, ENTER_CAR_MODE, EXIT_CAR_MODE, IN_MEMORY,
    JOB_INFO_COLLECTED, UI_MODE_TYPE_CAR, LOCATION_PASSIVE_UPDATE;

    /**
     * Only app info, job info and passive location events have their own DAO. Every other name,
     * ENTER_CAR_MODE for one, goes to simpleEventDao.
     */
    fun provideDao(daos: EventDaosContract): BaseDao<*> = when (this) {
        APP_INFO_ON_UPDATE -> daos.appInfoEventDao()
        JOB_INFO_COLLECTED -> daos.jobInfoDao()
        LOCATION_PASSIVE_UPDATE -> daos.locationEventDao()
        else -> daos.simpleEventDao()
    }
}

enum class TrackerType {
    IN_MEMORY_TRACKER, LIFECYCLE_TRACKER, POWER_BATTERY_EVENT_TRACKER, POWER_BATTERY_RECEIVER_TRACKER,
    UI_MODE_RECEIVER_TRACKER, UI_MODE_TRACKER, JOB_INFO_TRACKER, APP_UPDATE_RECEIVER_TRACKER, LOCATION_EVENT_TRACKER
}

/**
 * Each aggregation names the event it belongs to, so its DAO follows from provideDao:
 * LOCATION_PASSIVE_UPDATE_COUNTS leads to locationEventDao.
 */
enum class AggregationName(val eventName: EventName) {
    LOCATION_PASSIVE_UPDATE_COUNTS(EventName.LOCATION_PASSIVE_UPDATE)
}

/** activityType holds Play services' DetectedActivity values. */
enum class MovementType(val activityType: Int) {
    IN_VEHICLE(DetectedActivity.IN_VEHICLE), ON_BICYCLE(DetectedActivity.ON_BICYCLE), ON_FOOT(DetectedActivity.ON_FOOT),
    STILL(DetectedActivity.STILL), UNKNOWN(DetectedActivity.UNKNOWN), TILTING(DetectedActivity.TILTING),
    WALKING(DetectedActivity.WALKING), RUNNING(DetectedActivity.RUNNING)
}

/** transitionType holds Play services' ActivityTransition values. */
enum class TransitionType(val transitionType: Int) {
    ENTER(ActivityTransition.ACTIVITY_TRANSITION_ENTER), EXIT(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
}

/**
 * PowerEventEntity defaults plugged to 1 only for CONNECTED.
 */
enum class PowerEventType { CONNECTED, DISCONNECTED, UNKNOWN }

enum class BatteryEventType { CHARGING, DISCHARGING, UNKNOWN }

/**
 * UNKNOWN is the only value, and the default in SignalEventEntity.
 */
enum class SignalEventType { UNKNOWN }

enum class SignalType { UNKNOWN }
