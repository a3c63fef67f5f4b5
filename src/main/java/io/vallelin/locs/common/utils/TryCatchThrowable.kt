/*
 * Catches every Throwable, Errors included, and only logs a warning, so the caller never sees the
 * failure.
 */
package io.vallelin.locs.common.utils

import io.vallelin.utils.logging.XLog

/** Runs [expression]; a throw is logged, not passed on. */
fun tryCatchThrowable(expression: () -> Unit) {
    try {
        expression()
    } catch (throwable: Throwable) {
        XLog.w(throwable)
    }
}
