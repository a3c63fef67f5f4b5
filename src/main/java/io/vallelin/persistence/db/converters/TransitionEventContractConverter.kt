/*
 * Converts activity transition event contract values, singly and as lists, to and from JSON text
 * for Room columns. All four methods use the shared gson field, so assigning another instance
 * changes every conversion.
 */
package io.vallelin.persistence.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract

internal class TransitionEventContractConverter {

    companion object {

        /**
         * Mutable so another Gson instance, such as one with registered adapters, can be swapped
         * in.
         */
        internal var gson: Gson = Gson()

        @JvmStatic @TypeConverter
        fun jsonToEvent(json: String): ActivityTransitionEventContract {
            val type = object : TypeToken<ActivityTransitionEventContract>() {
            }.type
            return gson.fromJson(json, type)
        }

        @JvmStatic @TypeConverter
        fun eventToJson(event: ActivityTransitionEventContract): String =
                gson.toJson(event)

        @JvmStatic @TypeConverter
        fun jsonToEventList(json: String): List<ActivityTransitionEventContract> {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // erasure would otherwise drop.
            val type = object : TypeToken<List<ActivityTransitionEventContract>>() {
            }.type
            return gson.fromJson(json, type)
        }

        @JvmStatic @TypeConverter
        fun eventListToJson(events: List<ActivityTransitionEventContract>): String {
            val type = object : TypeToken<List<ActivityTransitionEventContract>>() {
            }.type
            return gson.toJson(events, type)
        }
    }
}
