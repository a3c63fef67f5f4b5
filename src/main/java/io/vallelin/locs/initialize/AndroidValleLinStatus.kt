/*
 * Outcomes for initialization, data sending and shutdown, plus missing location permission and a
 * catch-all unknown error.
 */
package io.vallelin.locs.initialize

/**
 * What an [AndroidValleLinResult] reports to the [AndroidValleLinStatusCallback]s.
 */
enum class AndroidValleLinStatus {
    LOCATION_PERMISSION_MISSING,
    INITIALIZATION_SUCCESSFUL,
    INITIALIZATION_FAILED,
    DATA_SENT_SUCCESSFUL,
    DATA_SENT_FAILURE,
    SHUTDOWN_SUCCESSFUL,
    SHUTDOWN_FAILURE,
    UNKNOWN_ERROR
}
