/*
 * Room converters that store SignalEventType by its enum name, the same text that name writes.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.SignalEventType

class SignalEventTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun stringToSignalEvent(string: String): SignalEventType {
            // An unmatched name, such as one left over from a renamed constant, reads as UNKNOWN
            // instead of throwing.
            return try {
                SignalEventType.valueOf(string)
            } catch (e: IllegalArgumentException) {
                null
            } ?: SignalEventType.UNKNOWN
        }

        @TypeConverter
        @JvmStatic
        fun signalEventToString(signalEventType: SignalEventType): String {
            return signalEventType.name
        }

    }
}
