package io.vallelin.locs.initialize.lifecycle

interface LifecycleListener {
    fun onCreated()
    fun onEnteredForeground()
    fun onEnteredBackground()
}
