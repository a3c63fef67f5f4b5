/*
 * Wraps an event body in an EncEventBody by serializing it with the injected Serializer and
 * passing both the serializer and the resulting string.
 */
package io.vallelin.consent.network.utils

import io.vallelin.consent.network.models.api.EncEventBody
import io.vallelin.utils.core.serialization.Serializer

open class EncoderHelper(
        private val serializer: Serializer
) {

    open fun <BODY> getEncodedEventBody(body: BODY, classType: Class<BODY>): EncEventBody {
        return EncEventBody(serializer, serializer.serialize(body, classType))
    }

}
