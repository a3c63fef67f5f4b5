/*
 * Shared list-converter logic: an implementer supplies a separator and a per-item parser, and gets
 * split and join by default.
 */
package io.vallelin.tracking.core.events.db.converters

import androidx.room.TypeConverter

interface TypeConverterContract<TYPE> {

    val separator: String

    @TypeConverter
    fun stringToTypeOrNull(string: String): TYPE?

    @TypeConverter
    fun stringToTypeList(string: String?): List<TYPE> {
        // A null column yields an empty list; any part the parser returns null for is dropped.
        return string?.split(separator)?.map { stringToTypeOrNull(it) }?.filterNotNull() ?: emptyList()
    }

    @TypeConverter
    fun typeListToString(typeElements: List<TYPE>): String {
        return typeElements.joinToString(separator = separator)
    }
}
