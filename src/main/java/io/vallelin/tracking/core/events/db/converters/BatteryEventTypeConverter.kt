/*
 * Room converters that store BatteryEventType by its enum name.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.BatteryEventType

class BatteryEventTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun stringToBatteryEventType(string: String): BatteryEventType {
            // valueOf throws IllegalArgumentException for a name that has no matching constant;
            // the catch maps it to UNKNOWN, so renaming a constant makes older stored rows read
            // back as UNKNOWN.
            return try {
                BatteryEventType.valueOf(string)
            } catch (e: IllegalArgumentException) {
                null
            } ?: BatteryEventType.UNKNOWN
        }

        @TypeConverter
        @JvmStatic
        fun batteryEventTypeToString(batteryEventType: BatteryEventType): String {
            return batteryEventType.name
        }

    }
}
