/*
 * Hands each log's priority, tag and message to the LogContract's println.
 */
package io.vallelin.utils.core.logging

/**
 * A tree planted on a [Forest]: writes each log to the [LogContract]'s output.
 */
open class DebugTree(val logContract: LogContract) {

    /**
     * Open, so a subclass can format or filter before writing.
     */
    open fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        logContract.println(priority, tag, message)
    }
}
