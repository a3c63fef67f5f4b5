/*
 * Keeps one process-wide application context, set from a ContentProvider or any Context and read
 * later. Reading before any init throws IllegalStateException unless the nullable getter is used.
 */
package io.vallelin.locs.contextprovider

import android.content.ContentProvider
import android.content.Context

object ContextProvider {

    /**
     * Volatile, so a context set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var context: Context? = null

    @Synchronized fun init(contentProvider: ContentProvider): Context {
        // Throws NullPointerException if the provider's context is still null.
        init(contentProvider.context!!)
        return getApplicationContext()
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun initIfNeeded(context: Context) {
        // An already stored context is kept, so only the first call here sets it.
        this.context = this.context ?: context.applicationContext
    }

    fun getApplicationContext(): Context {
        return context
                ?: throw IllegalStateException(
                        "You must first call " +
                                "ContextProvider.init(contentProvider: ContentProvider)")
    }

    fun getApplicationContextOrNull(): Context? {
        return context
    }
}
