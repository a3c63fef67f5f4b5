/*
 * Runs the synchronous shutdown-and-disable for the context; if it throws, the callback gets
 * FAILED, otherwise reporting is left to shutdownAndDisableSync, which receives the same callback.
 */
package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.locs.work.workers.init.ShutdownCallback

internal class ShutdownAndDisableAction(
    private val context: Context,
    private val callback: ShutdownCallback
) : () -> Unit {

    override fun invoke() {
        runCatching {
            AndroidValleLinImpl.shutdownAndDisableSync(context, callback)
        }
        .onFailure {
            callback.onShutdown(ShutdownCallback.Status.FAILED)
        }
    }

}
