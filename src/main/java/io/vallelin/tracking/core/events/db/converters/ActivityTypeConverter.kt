/*
 * Room converters between MovementType and its integer activityType code.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.MovementType

class ActivityTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun intToActivityType(integer: Int?): MovementType? {
            // Linear search that returns the first value whose code matches; a null code, or one
            // that no value carries, yields null.
            for (value in MovementType.values()) if (integer != null) {
                if (value.activityType == integer) return value
            }
            return null
        }

        @TypeConverter
        @JvmStatic
        fun activityTypeToInt(movementType: MovementType): Int {
            return movementType.activityType
        }
    }

}
