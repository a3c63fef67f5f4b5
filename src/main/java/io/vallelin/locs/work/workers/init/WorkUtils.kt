package io.vallelin.locs.work.workers.init

import android.content.Context
import androidx.work.WorkManager
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.initialize.NonWakeupAlarmReceiver
import io.vallelin.locs.initialize.ValleLinWorkManagerExecutor
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.utils.logging.XLog
import java.util.concurrent.TimeUnit

object WorkUtils {

    /**
     * Cancels the SDK's alarm and every work it enqueues (by tag and unique name), drops its queued
     * work tasks and clears its work prefs. Blocks until WorkManager has done so.
     */
    @Throws(InterruptedException::class)
    fun shutdownForResult(context: Context): ShutdownCallback.Status {
        return runCatching {
            NonWakeupAlarmReceiver.cancelAlarm(context)
            ConstraintWorkCoordinator.stopLocationUpdates()
            val workManager = WorkManager.getInstance(context)
            (JobSchedulerUtil.provideAllTags() + "xworkInfoTag").forEach { name ->
                workManager.cancelAllWorkByTag(name).result.get(10, TimeUnit.SECONDS)
                workManager.cancelUniqueWork(name).result.get(10, TimeUnit.SECONDS)
            }
            ValleLinWorkManagerExecutor.valleLinWorkManagerExecutor.removeAndPurge()
            SharedPrefsHolder(context).clearAllSharedPrefs()
        }.fold(
            onSuccess = {
                AndroidValleLinStatusHelper.successfullyShutdown()
                ShutdownCallback.Status.SUCCESS
            },
            onFailure = { throwable ->
                XLog.e(throwable)
                AndroidValleLinStatusHelper.failedToShutdown(": $throwable")
                ShutdownCallback.Status.FAILED
            }
        )
    }
}
