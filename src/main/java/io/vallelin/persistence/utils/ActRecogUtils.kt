/*
 * Extension functions that copy Play services activity-recognition objects into this module's own
 * contract models, so stored data does not hold the library classes.
 */
package io.vallelin.persistence.utils

import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity

import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract
import io.vallelin.persistence.core.models.contracts.DetectedActivityContract
import io.vallelin.persistence.core.models.impl.ActivityTransitionEventImpl
import io.vallelin.persistence.core.models.impl.DetectedActivityImpl

/**
 * Constructor arguments go in this order: activity type, transition type, then elapsed realtime in
 * nanoseconds.
 */
fun ActivityTransitionEvent.toActivityTransitionEventContract(): ActivityTransitionEventContract {
    return ActivityTransitionEventImpl(
        activityType,
        transitionType,
        elapsedRealTimeNanos
    )
}

fun DetectedActivity.toDetectedActivityContract(): DetectedActivityContract {
    return DetectedActivityImpl(
        type,
        confidence
    )
}
