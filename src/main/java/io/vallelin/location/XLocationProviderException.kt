package io.vallelin.location

/** A provider's failure to request updates, as the failed Task carries it. */
class XLocationProviderException(message: String, cause: Throwable) : Exception(message, cause)
