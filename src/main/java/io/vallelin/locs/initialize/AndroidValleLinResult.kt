/*
 * Mutable status, message and optional throwable that are handed to AndroidValleLinStatusCallback.
 */
package io.vallelin.locs.initialize

interface AndroidValleLinResult {
    var androidValleLinStatus: AndroidValleLinStatus
    var info: String
    var throwable: Throwable?
}
