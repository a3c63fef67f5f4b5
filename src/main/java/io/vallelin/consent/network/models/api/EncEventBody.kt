package io.vallelin.consent.network.models.api

import io.vallelin.utils.core.serialization.Serializer

/** A body already serialized by [serializer] (sent with the x-data-enc header); the serializer is not sent. */
class EncEventBody(@Transient val serializer: Serializer, val serialized: String)
