/*
 * Adapts a Gson instance to the Serializer interface for JSON conversion.
 */
package io.vallelin.consent.network.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.vallelin.utils.core.serialization.Serializer

class GsonSerializer(val gson: Gson) : Serializer {

    override fun <T> deserialize(string: String, classType: Class<T>): T =
        gson.fromJson(string, classType)

    /**
     * Passing the Type of classType makes Gson serialize by the declared class rather than by the
     * instance's runtime class.
     */
    override fun <T> serialize(instance: T, classType: Class<T>): String =
        gson.toJson(instance, TypeToken.get(classType).type)

}
