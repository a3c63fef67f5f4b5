/*
 * Success depends only on a null error, so a result that carries a message but no error still
 * counts as successful.
 */
package io.vallelin.consent.network.contracts

/** What every consent result carries: an optional message, and the error when the call failed. */
interface ConsentResultContract {
    val message: String?
    val error: Throwable?

    fun successful(): Boolean = error == null
    fun notSuccessful(): Boolean = !successful()
}
