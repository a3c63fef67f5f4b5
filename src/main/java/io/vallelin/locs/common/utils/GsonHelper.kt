/*
 * Wraps one shared Gson instance for converting objects to and from JSON, with overloads for
 * explicit or generic types.
 */
package io.vallelin.locs.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class GsonHelper {

    var gson: Gson = GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .create()

    fun toJson(any: Any): String {
        return gson.toJson(any)
    }

    fun toJson(any: Any, type: Type): String {
        return gson.toJson(any, type)
    }

    fun <T> fromJson(
            json: String?,
            aClass: Class<T>
    ): T? = gson.fromJson(json, aClass)

    /**
     * The token keeps generic type arguments that a Class cannot carry.
     */
    fun <T> fromJson(jsonString: String, aTypeToken: TypeToken<T>): T? =
            gson.fromJson(
                    jsonString,
                    aTypeToken.type
            )

}
