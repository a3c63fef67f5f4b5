/*
 * Room converters that store Long lists as comma-separated text, using the shared split and join
 * of TypeConverterContract.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter

class LongListTypeConverters {

    companion object : TypeConverterContract<Long?> {

        override val separator = ","

        @TypeConverter
        @JvmStatic
        override fun stringToTypeOrNull(string: String): Long? {
            // Parts that are not valid longs become null and are then dropped by the list reader,
            // so "1,x,3" reads back as [1, 3].
            return string.toLongOrNull()
        }

        @TypeConverter
        @JvmStatic
        override fun stringToTypeList(string: String?): List<Long?> {
            return super.stringToTypeList(string)
        }

        @TypeConverter
        @JvmStatic
        override fun typeListToString(typeElements: List<Long?>): String {
            return super.typeListToString(typeElements)
        }
    }

}
