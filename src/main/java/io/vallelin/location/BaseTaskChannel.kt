/*
 * Runs a request task and a removal task for a channel sender of ELEMENT values, awaiting each
 * through TasksHelper with the shared taskTimeout. startTask calls finish only when the request
 * fails, so a successful start leaves the sender open. finishTask calls finish on either outcome.
 */
package io.vallelin.location

import io.vallelin.location.gms.task.TaskContract
import io.vallelin.location.gms.task.TasksHelper
import io.vallelin.utils.core.coroutines.base.BaseChannelSender
import io.vallelin.utils.core.coroutines.base.FinishContract
import io.vallelin.utils.core.time.Duration

abstract class BaseTaskChannel<TASK_RESULT, ELEMENT>(
    override val taskTimeout: Duration
) : BaseChannelSender<ELEMENT>(), TaskContract<TASK_RESULT>, FinishContract {

    suspend fun startTask(
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        TasksHelper.awaitTask(
            provideRequestTask(),
            taskTimeout,
            {
                onSuccess()
            },
            {
                // finish runs before onError, so the caller's handler sees the already finished
                // state.
                finish()
                onError(it)
            }
        )
    }

    suspend fun finishTask(
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        TasksHelper.awaitTask(
            provideRemovalTask(),
            taskTimeout,
            {
                finish()
                onSuccess()
            },
            {
                finish()
                onError(it)
            }
        )
    }

}
