/*
 * Hands a shutdown status back to a suspended coroutine by resuming its continuation; a
 * continuation resumes only once, so this must be called once.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.work.workers.init.ShutdownCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ShutdownStatusResumer(
    private val continuation: CancellableContinuation<ShutdownCallback.Status>
) : (ShutdownCallback.Status) -> Unit {

    override fun invoke(status: ShutdownCallback.Status) {
        continuation.resume(status)
    }

}
