package io.vallelin.locs.initialize

/**
 * Status report handed to AndroidValleLinImpl.sendAndroidValleLinStatus; throwable defaults to null.
 */
data class AndroidValleLinResultImpl(
    override var androidValleLinStatus: AndroidValleLinStatus,
    override var info: String,
    override var throwable: Throwable? = null
) : AndroidValleLinResult
