/*
 * Turns any object into a string, used for the upload body.
 */
package io.vallelin.xlog.network.exception

interface ObjectEncoder {

    fun encode(input: Any): String
}
