/*
 * Room converters between TransitionType and its integer transitionType code.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.TransitionType

class TransitionTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun intToTransitionType(integer: Int?): TransitionType? {
            // Returns the first value whose code equals the input; a null input or a code that no
            // value carries falls through to null.
            for (value in TransitionType.values()) if (integer != null) {
                if (value.transitionType == integer) return value
            }
            return null
        }

        @TypeConverter
        @JvmStatic
        fun transitionTypeToInt(transitionType: TransitionType): Int {
            return transitionType.transitionType
        }

    }

}
