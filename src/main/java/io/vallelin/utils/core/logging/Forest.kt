/*
 * Each level method funnels into log, which builds the text and the tag once per call. It then
 * hands both, with the priority and the original throwable, to the trees in planting order. The
 * priority numbers come from the LogContract given at construction, and the Nougat flag there
 * decides whether tags are shortened.
 */
package io.vallelin.utils.core.logging

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each log to every planted [DebugTree], tagged with the calling class's simple name. A throwable's stack trace
 * follows the message.
 */
class Forest(private val logContract: LogContract) {

    /**
     * Copy-on-write, so trees may be planted or uprooted from any thread while logs run. A log
     * already iterating sees the list as it was when it started, and a tree planted twice gets
     * every log twice.
     */
    private val trees = CopyOnWriteArrayList<DebugTree>()

    fun plant(tree: DebugTree) {
        trees.add(tree)
    }

    fun uprootAll() {
        trees.clear()
    }

    fun v(message: String, t: Throwable? = null) = log(logContract.VERBOSE, message, t)
    fun v(t: Throwable) = log(logContract.VERBOSE, null, t)
    fun d(message: String, t: Throwable? = null) = log(logContract.DEBUG, message, t)
    fun d(t: Throwable) = log(logContract.DEBUG, null, t)
    fun i(message: String, t: Throwable? = null) = log(logContract.INFO, message, t)
    fun i(t: Throwable) = log(logContract.INFO, null, t)
    fun w(message: String, t: Throwable? = null) = log(logContract.WARN, message, t)
    fun w(t: Throwable) = log(logContract.WARN, null, t)
    fun e(message: String, t: Throwable? = null) = log(logContract.ERROR, message, t)
    fun e(t: Throwable) = log(logContract.ERROR, null, t)

    private fun log(priority: Int, message: String?, t: Throwable?) {
        // A message alone gives the message, and a throwable alone gives just its stack trace.
        // Both give the message, a newline, then the stack trace.
        val text = listOfNotNull(message, t?.let { stackTraceOf(it) }).joinToString("\n")
        val tag = callerTag()
        trees.forEach { it.log(priority, tag, text, t) }
    }

    private fun stackTraceOf(t: Throwable): String =
        StringWriter().also { t.printStackTrace(PrintWriter(it)) }.toString()

    /** The simple name of the first class on the stack outside this one, e.g. "XLogTest" for XLogTest$1. */
    private fun callerTag(): String? {
        val caller = Throwable().stackTrace.firstOrNull { it.className != Forest::class.java.name } ?: return null
        // Package and nested-class parts are cut, so io.app.MainActivity$onCreate$1 gives
        // MainActivity.
        val tag = caller.className.substringAfterLast('.').substringBefore('$')
        // Below Nougat a 30-character name keeps its first 23 characters.
        return if (logContract.isNougatAndAbove || tag.length <= 23) tag else tag.take(23)
    }
}
