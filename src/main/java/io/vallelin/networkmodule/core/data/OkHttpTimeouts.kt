package io.vallelin.networkmodule.core.data

data class OkHttpTimeouts(
    val readTimeoutMillis: Long,
    val writeTimeoutMillis: Long,
    val connectTimeoutMillis: Long
)
