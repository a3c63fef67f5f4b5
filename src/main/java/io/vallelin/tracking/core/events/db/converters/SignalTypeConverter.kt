/*
 * Room converters that store SignalType by its enum name, with a nullable read.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter
import io.vallelin.tracking.core.events.models.types.SignalType

class SignalTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun signalTypeToString(signalType: SignalType): String {
            return signalType.name
        }

        @TypeConverter
        @JvmStatic
        fun stringToSignalType(string: String?): SignalType? {
            // There is no UNKNOWN fallback here: a null column and an unmatched name both read as
            // null. The return inside let exits the function directly.
            return try {
                string?.let {
                    return SignalType.valueOf(it)
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
