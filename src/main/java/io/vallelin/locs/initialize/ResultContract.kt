/*
 * Implementers supply info and throwable; both success flags depend on throwable alone, whatever
 * info says.
 */
package io.vallelin.locs.initialize

/**
 * A result is successful when it carries no throwable.
 */
interface ResultContract {
    val info: String
    val throwable: Throwable?

    val successful: Boolean
        get() = throwable == null

    val notSuccessful: Boolean
        get() = !successful
}
