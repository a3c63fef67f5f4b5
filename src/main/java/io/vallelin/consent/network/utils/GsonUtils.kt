/*
 * Registers type adapters from a map onto a GsonBuilder, supplies an empty adapter map, and builds
 * an InstanceCreator that returns a fixed object.
 */
package io.vallelin.consent.network.utils

import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import java.lang.reflect.Type

fun GsonBuilder.registerTypeAdapterMap(map: Map<Type, Any>): GsonBuilder =
    apply { map.forEach { this.registerTypeAdapter(it.key, it.value) } }

fun provideConsentInterfacesAdapterMap(): Map<Type, Any> =
    mapOf()

fun <INTERFACE> provideInstanceCreator(instance: INTERFACE) =
    object : InstanceCreator<INTERFACE> {

        // Returns the same captured object for every type and every call.
        override fun createInstance(type: Type): INTERFACE = instance

    }
