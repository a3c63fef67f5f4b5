/*
 * Stores integer lists in Room as JSON array text and reads them back.
 */
package io.vallelin.persistence.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IntTypeConverters {

    companion object {

        internal var gson: Gson = Gson()

        @JvmStatic @TypeConverter
        fun stringToList(string: String?): List<Int> {
            // Null or empty text reads as an empty list without reaching Gson.
            if (string == null || string.isEmpty()) {
                return emptyList()
            }
            val listType = object : TypeToken<List<Int>>() {}.type
            return gson.fromJson(string, listType)
        }

        @JvmStatic @TypeConverter
        fun listToString(list: List<Int>?): String {
            val json: String
            // Null and empty lists both write "[]", so a null list reads back as an empty list.
            if (list == null || list.isEmpty()) {
                json = emptyList<Int>().toString()
            } else {
                json = gson.toJson(list)
            }
            return json
        }
    }
}
