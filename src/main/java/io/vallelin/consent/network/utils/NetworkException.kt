/*
 * Throwable for server errors whose message is the raw error JSON, parsed lazily into an ErrorBody
 * on first access. The secondary constructors serialize an ErrorBody into that string first.
 */
package io.vallelin.consent.network.utils

data class NetworkException(
        private val errorBodyString: String?
) : Throwable(errorBodyString) {

    constructor(
            errorMessage: String,
            errorCode: Int
    ) : this(ErrorBody(errorMessage, errorCode))

    constructor(
            errorBody: ErrorBody
    ) : this(gsonSerializer.serialize(errorBody, ErrorBody::class.java))


    /**
     * A null string yields an empty ErrorBody, so message and code are both null.
     */
    val errorBody: ErrorBody by lazy {
        errorBodyString?.let {
            gsonSerializer.deserialize(it, ErrorBody::class.java)
        } ?: ErrorBody()
    }

    val errorMessage: String? by lazy {
        errorBody.message
    }

    val errorCode: Int? by lazy {
        errorBody.errorCode
    }

    /**
     * Returns the first NetworkErrorCode whose errorCode equals this code, or null when no code
     * was parsed or none matches.
     */
    fun asNetworkErrorCodeOrNull(): NetworkErrorCode? = NetworkErrorCode.values()
        .firstOrNull {
            val errorCodePresent = errorCode

            if (errorCodePresent != null) it.errorCode == errorCodePresent
            else false
        }

}
