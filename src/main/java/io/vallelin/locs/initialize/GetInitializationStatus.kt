/*
 * Holds an initialization status, a message, and the error, if any, hit while reading that status.
 * Both Boolean properties depend only on whether that error is null, so a set error always means
 * failedToRetrieveStatus is true.
 */
package io.vallelin.locs.initialize

data class GetInitializationStatus(
    val status: Status,
    val info: String,
    /**
     * Null when the status was retrieved successfully.
     */
    val errorWhenRetrievingStatus: Throwable?
) {
    enum class Status {
        INITIALIZED,
        NOT_INITIALIZED,
        UNKNOWN
    }

    val successfullyRetrievedStatus: Boolean
        get() = errorWhenRetrievingStatus == null

    val failedToRetrieveStatus: Boolean
        get() = successfullyRetrievedStatus.not()
}
