/*
 * Room converters that store string lists joined by a multi-character literal separator; parsing
 * keeps each part exactly as it is.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter

class StringListTypeConverter {

    companion object : TypeConverterContract<String> {

        /**
         * split treats this text literally, not as a regex, so the pipes and dollars need no
         * escaping; an element that contains this text comes back as several elements.
         */
        override val separator = "$|$|$|$|$|$"

        @TypeConverter
        override fun stringToTypeOrNull(string: String): String {
            return string
        }

        @TypeConverter
        @JvmStatic
        override fun stringToTypeList(string: String?): List<String> {
            return super.stringToTypeList(string)
        }

        @TypeConverter
        @JvmStatic
        override fun typeListToString(typeElements: List<String>): String {
            return super.typeListToString(typeElements)
        }
    }
}
