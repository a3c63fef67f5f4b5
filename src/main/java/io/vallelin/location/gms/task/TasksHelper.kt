package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.location.utils.tryCatchOnError
import io.vallelin.utils.core.time.Duration

internal object TasksHelper {

    /**
     * Awaits a [Task], where the success and failures can be
     * retrieved via [onSuccess] and [onError] respectively
     *
     * @return [Boolean] indicating the status where false indicated
     * a failure has occurred and references [onError]
     */
    suspend fun <TASK_RESULT> awaitTask(
        task: Task<TASK_RESULT>,
        timeout: Duration,
        onSuccess: suspend  () -> Unit,
        onError: suspend  (Throwable) -> Unit
    ): Boolean {
        return awaitTask(
            task,
            timeout.timeUnit.toMillis(timeout.duration),
            onSuccess,
            onError
        )
    }

    /**
     * Awaits a [Task], where the success and failures can be
     * retrieved via [onSuccess] and [onError] respectively
     *
     * @return [Boolean] indicating the status where false indicated
     * a failure has occurred and references [onError]
     */
    suspend fun <TASK_RESULT> awaitTask(
        task: Task<TASK_RESULT>,
        timeoutMillis: Long,
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ): Boolean {
        return tryCatchOnError(
            {

                task.await(timeoutMillis)
                if (task.isSuccessful) {
                    onSuccess()

                } else {
                    onError(Throwable("Task failed $task"))
                }

            }, {

                onError(it)

            })

    }
}
