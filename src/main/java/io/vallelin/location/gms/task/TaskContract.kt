package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration

interface TaskContract<TASK_RESULT> {

    /**
     * Timeout used when awaiting the result of a [Task].
     *
     * @see [Duration]
     */
    val taskTimeout: Duration

    /**
     * Method to be implemented by the client which returns
     * the [Task] to be awaited for [TASK_RESULT] from any
     * of the initiations of a [Task].
     *
     */
    suspend fun provideRequestTask(): Task<TASK_RESULT>

    /**
     * Method to be implemented by the client which returns
     * the [Task] to be awaited for [TASK_RESULT] from any
     * of the removal events of a [Task].
     *
     */
    suspend fun provideRemovalTask(): Task<TASK_RESULT>

    /**
     * Awaits the [Task] provided as the param [task] where a timeout
     * is provided by the param [timeout].
     *
     */
    suspend fun awaitTaskResult(
        task: Task<TASK_RESULT>,
        timeout: Duration
    ): TASK_RESULT = task.await(timeout)


    /**
     * Awaits the [Task] provided as the param [task] where a timeout
     * is provided by the param [timeout], discarding the result.
     *
     */
    suspend fun awaitTaskResultUnit(
        task: Task<TASK_RESULT>,
        timeout: Duration
    ) { awaitTaskResult(task, timeout) }

}
