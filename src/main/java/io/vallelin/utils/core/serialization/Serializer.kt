/*
 * Converts an instance of a given class to a string and back.
 */
package io.vallelin.utils.core.serialization

interface Serializer {

    fun <T> serialize(instance: T, classType: Class<T>): String

    fun <T> deserialize(string: String, classType: Class<T>): T
}
