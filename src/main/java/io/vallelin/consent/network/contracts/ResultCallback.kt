/*
 * Because it is a fun interface, Kotlin callers can pass a lambda.
 */
package io.vallelin.consent.network.contracts

/** Receives the one result of an asynchronous call. */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
