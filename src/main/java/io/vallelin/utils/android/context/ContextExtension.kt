/*
 * Wraps any Context as a ContextExtension whose context property returns that same Context.
 */
package io.vallelin.utils.android.context

import android.content.Context

fun Context.toContextExtension(): ContextExtension = object : ContextExtension {
    override val context: Context
        get() = this@toContextExtension
}

interface ContextExtension {
    val context: Context
}
