/*
 * Wraps the transition events of one activity transition update in an entity that Gson can
 * serialize, behind ActivityTransitionContract. It is built either from a Play Services
 * ActivityTransitionResult or by copying another contract.
 */
package io.vallelin.persistence.db.entity

import com.google.android.gms.location.ActivityTransitionResult
import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.ActivityTransitionContract
import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract
import io.vallelin.persistence.utils.toActivityTransitionEventContract

data class ActivityTransitionEntity(
        @SerializedName(ID)
        override var id: Long = 0,

        @SerializedName(CREATED_AT)
        override var createdAt: Long = System.currentTimeMillis(),

        @SerializedName(TRANSITION_EVENTS)
        override var transitionEvents: List<ActivityTransitionEventContract> = arrayListOf()

): ActivityTransitionContract {

    constructor(activityTransitionContract: ActivityTransitionContract): this(
            activityTransitionContract.id,
            activityTransitionContract.createdAt,
            activityTransitionContract.transitionEvents
    )

    companion object {
        const val ACTIVITY_TRANSITION = "activity_transition"
        const val ID = "id"
        const val CREATED_AT = "created_at"
        // Gson matches key names case-sensitively, so stored JSON must use this exact mixed-case
        // spelling.
        const val TRANSITION_EVENTS = "transition_EVENTS"

        // Only transitionEvents comes from the result, while id stays 0 and createdAt takes the
        // current time. Events that the converter maps to null are dropped.
        fun build(activityTransitionResult: ActivityTransitionResult): ActivityTransitionEntity {
            return ActivityTransitionEntity(
                    transitionEvents = activityTransitionResult.transitionEvents
                            .mapNotNull { it.toActivityTransitionEventContract() }.toList()
            )
        }

    }


}
