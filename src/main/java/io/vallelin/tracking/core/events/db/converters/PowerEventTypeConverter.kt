/*
 * Room converters that store PowerEventType by its enum name.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.PowerEventType

class PowerEventTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun stringToPowerEvent(string: String): PowerEventType {
            // A stored name that matches no constant makes valueOf throw; the catch turns that
            // into null and the elvis turns it into UNKNOWN, so reads never fail on stale names.
            return try {
                PowerEventType.valueOf(string)
            } catch (e: IllegalArgumentException) {
                null
            } ?: PowerEventType.UNKNOWN
        }

        @TypeConverter
        @JvmStatic
        fun powerEventToString(powerEventType: PowerEventType): String {
            return powerEventType.name
        }

    }
}
