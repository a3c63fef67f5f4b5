package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.location.utils.tryCatchOnError
import io.vallelin.utils.core.time.Duration
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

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

suspend fun <T> Task<T>.await(
    duration: Duration
): T = await(duration.timeUnit.toMillis(duration.duration))

suspend fun <T> Task<T>.await(
    timeoutMillis: Long
): T {

    return if (isComplete) {

        val e = exception
        if (e == null) {

            result as T

        } else {
            throw e
        }

    } else {

        withTimeout(timeoutMillis) {

            suspendCancellableCoroutine<T> { cont ->
                addOnCompleteListener {
                    val e = exception
                    if (e == null) {
                        cont.resume(result as T)
                    } else {
                        cont.resumeWithException(e)
                    }
                }
            }
        }
    }
}
