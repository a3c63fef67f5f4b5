/*
 * Declares three lifecycle hooks. A top-level function with the interface's name reads like a
 * constructor and returns a new anonymous implementation on each call, which forwards every hook
 * to whichever lambda was passed for it.
 */
package io.vallelin.locs.initialize.lifecycle

interface LifecycleListener {
    fun onCreated()
    fun onEnteredForeground()
    fun onEnteredBackground()
}

/**
 * Callbacks left null become no-ops, so callers pass only the events they need.
 */
fun LifecycleListener(onCreated: (() -> Unit)? = null,
                      onEnteredForeground: (() -> Unit)? = null,
                      onEnteredBackground: (() -> Unit)? = null): LifecycleListener {
    return object : LifecycleListener {
        override fun onCreated() { onCreated?.invoke() }
        override fun onEnteredBackground() { onEnteredBackground?.invoke() }
        override fun onEnteredForeground() { onEnteredForeground?.invoke() }
    }
}
