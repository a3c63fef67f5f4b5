package io.vallelin.locs.work.workers.constraint

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.vallelin.locs.utils.IS_TEST_KEY
import io.vallelin.locs.utils.provideResultFailure
import io.vallelin.locs.utils.provideResultSuccess

/** The periodic work of a [ConstraintWorkerEvent]. */
class ConstraintWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result = runCatching {
        ConstraintWorkCoordinator.doWork(applicationContext, !inputData.getBoolean(IS_TEST_KEY, false))
    }.fold({ provideResultSuccess() }, { provideResultFailure() })
}
