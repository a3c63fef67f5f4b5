package io.vallelin.locs.work.workers.init

fun interface ShutdownCallback {
    fun onShutdown(status: Status)

    enum class Status {
        SUCCESS,
        FAILED
    }
}
