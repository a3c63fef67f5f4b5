/*
 * Converts detected-activity contract values, singly and as lists, to and from JSON text for Room
 * columns. All four methods use the shared gson field, so assigning another instance changes every
 * conversion.
 */
package io.vallelin.persistence.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.vallelin.persistence.core.models.contracts.DetectedActivityContract

internal class DetectedActivityContractConverter {

    companion object {

        /**
         * Mutable so another Gson instance, such as one with registered adapters, can be swapped
         * in.
         */
        internal var gson: Gson = Gson()

        @JvmStatic @TypeConverter
        fun jsonToActivity(json: String): DetectedActivityContract {
            val type = object : TypeToken<DetectedActivityContract>() {
            }.type
            return gson.fromJson(json, type)
        }

        @JvmStatic @TypeConverter
        fun activityToJson(detectedActivity: DetectedActivityContract): String =
                gson.toJson(detectedActivity)

        @JvmStatic @TypeConverter
        fun jsonToActivityList(json: String): List<DetectedActivityContract> {
            // The anonymous TypeToken subclass keeps the list's element type at runtime, which a
            // plain List class would lose.
            val type = object : TypeToken<List<DetectedActivityContract>>() {
            }.type
            return gson.fromJson(json, type)
        }

        @JvmStatic @TypeConverter
        fun activityListToJson(detectedActivities: List<DetectedActivityContract>): String {
            val type = object : TypeToken<List<DetectedActivityContract>>() {
            }.type
            return gson.toJson(detectedActivities, type)
        }
    }
}
