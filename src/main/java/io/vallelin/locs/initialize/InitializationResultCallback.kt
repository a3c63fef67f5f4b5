/*
 * Resumes the waiting coroutine with the initialization result; it must be invoked at most once,
 * since a continuation can be resumed only once.
 */
package io.vallelin.locs.initialize

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class InitializationResultCallback(
    private val continuation: CancellableContinuation<InitializationResult>
) : (InitializationResult) -> Unit {

    override fun invoke(result: InitializationResult) {
        continuation.resume(result)
    }

}
