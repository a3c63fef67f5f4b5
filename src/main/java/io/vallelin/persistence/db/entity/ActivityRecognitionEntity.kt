/*
 * Holds one activity recognition reading in a form Gson can serialize, and implements
 * ActivityRecognitionContract. The companion build converts a Play Services
 * ActivityRecognitionResult. The secondary constructor copies any other implementation of the
 * contract. getActivityConfidence reads one activity type's confidence from the stored list.
 */
package io.vallelin.persistence.db.entity

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.ActivityRecognitionContract
import io.vallelin.persistence.core.models.contracts.DetectedActivityContract
import io.vallelin.persistence.core.models.impl.BaseImpl
import io.vallelin.persistence.utils.toDetectedActivityContract

/**
 * By default createdAt is stamped with the wall clock at construction, both timestamps are -1, and
 * the activity fields are empty until a caller or build fills them.
 */
data class ActivityRecognitionEntity(

        @SerializedName(ID)
        override var id: Long = 0,

        @SerializedName(CREATED_AT)
        override var createdAt: Long = System.currentTimeMillis(),

        @SerializedName(ELAPSED_TIME)
        override var elapsedRealtimeMillis: Long = -1L,

        @SerializedName(MOST_PROBABLE_ACTIVITY)
        override var mostProbableActivity: DetectedActivityContract? = null,

        @SerializedName(PROBABLE_ACTIVITIES)
        override var probableActivities: List<DetectedActivityContract> = arrayListOf(),

        @SerializedName(DETECTION_TIME)
        override var detectionTime: Long = -1L

): ActivityRecognitionContract, BaseImpl {
    /**
     * Passes each contract property through in the primary constructor's order, so every field
     * takes the source's value.
     */
    constructor(activityRecognitionContract: ActivityRecognitionContract): this(
            activityRecognitionContract.id,
            activityRecognitionContract.createdAt,
            activityRecognitionContract.elapsedRealtimeMillis,
            activityRecognitionContract.mostProbableActivity,
            activityRecognitionContract.probableActivities,
            activityRecognitionContract.detectionTime
    )


    /**
     * Scans probableActivities in order and returns the confidence of the first entry with a
     * matching type. It returns 0 when the list is empty or has no entry of that type. For
     * example, with entries of type 7 at 80 and type 3 at 20, asking for 3 gives 20 and asking for
     * 8 gives 0.
     */
    fun getActivityConfidence(activityType: Int): Int {
        probableActivities.forEach { detectedActivity->
            if(detectedActivity.type == activityType) {
                return detectedActivity.confidence
            }
        }

        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also rejects null, because other?.javaClass is then null and cannot equal
        // this class.
        if (javaClass != other?.javaClass) return false

        other as ActivityRecognitionEntity

        if (id != other.id) return false
        if (elapsedRealtimeMillis != other.elapsedRealtimeMillis) return false
        if (mostProbableActivity != other.mostProbableActivity) return false
        if (probableActivities != other.probableActivities) return false
        if (detectionTime != other.detectionTime) return false
        return createdAt == other.createdAt
    }

    // mostProbableActivity is left out of the hash
    override fun hashCode(): Int {
        // The hash uses only fields that equals also compares, so any two equal objects still get
        // the same hash.
        var result = elapsedRealtimeMillis.hashCode()
        result = 31 * result + probableActivities.hashCode()
        result = 31 * result + detectionTime.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }


    companion object {

        const val ACTIVITY_RECOGNITION = "activity_recog"
        /**
         * These strings are the JSON keys named in the SerializedName annotations on the
         * constructor parameters.
         */
        const val ID = "id"
        const val CREATED_AT = "created_at"
        const val ELAPSED_TIME = "elapsed_time"
        const val MOST_PROBABLE_ACTIVITY = "most_probable"
        const val PROBABLE_ACTIVITIES = "probable_activities"
        const val DETECTION_TIME = "detection_time"


        /**
         * id and createdAt keep their defaults. mapNotNull drops any detected activity that the
         * converter turns into null.
         */
        fun build(recognitionResult: ActivityRecognitionResult): ActivityRecognitionEntity {
            return ActivityRecognitionEntity(
                    elapsedRealtimeMillis = recognitionResult.elapsedRealtimeMillis,
                    mostProbableActivity = recognitionResult.mostProbableActivity.toDetectedActivityContract(),
                    probableActivities = recognitionResult.probableActivities.mapNotNull { it.toDetectedActivityContract() }.toList(),
                    detectionTime = recognitionResult.time
            )
        }

    }

}
