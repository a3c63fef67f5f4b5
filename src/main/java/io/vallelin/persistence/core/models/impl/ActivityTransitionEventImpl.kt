package io.vallelin.persistence.core.models.impl

import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract

/**
 * [ActivityTransitionEventContract] implementation.
 *
 * @property [activityType] Int
 * @property [transitionType] Int
 * @property [elapsedRealtimeNanos] Long
 * @constructor
 */
data class ActivityTransitionEventImpl(override val activityType: Int,
                                       override val transitionType: Int,
                                       override val elapsedRealtimeNanos: Long) : ActivityTransitionEventContract, BaseImpl
