@file:JvmName("TasksHelperKt")

package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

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
