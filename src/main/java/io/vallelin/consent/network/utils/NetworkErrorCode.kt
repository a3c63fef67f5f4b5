/*
 * Holds the error-body shape, the server's known error codes and a shared serializer.
 */
package io.vallelin.consent.network.utils

import com.google.gson.Gson
import io.vallelin.utils.core.serialization.Serializer

interface NetworkErrorContract {
    val message: String?
    val errorCode: Int?
}

/** The error codes the consent server puts in an error body. */
enum class NetworkErrorCode(val errorCode: Int) {
    BAD_REQUEST(400),
    INVALID_API_KEY(401),
    NOT_FOUND(404)
}

/**
 * A single instance shared across the module, built on a Gson with default settings.
 */
internal val gsonSerializer: Serializer = GsonSerializer(Gson())
