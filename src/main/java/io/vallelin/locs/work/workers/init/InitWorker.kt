package io.vallelin.locs.work.workers.init

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.provideResultFailure
import io.vallelin.locs.utils.provideResultSuccess
import io.vallelin.utils.logging.XLog

/** The periodic INIT work: initializes the SDK again while it is enabled. */
class InitWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result = runCatching {
        AndroidValleLinImpl.initializeIfEnabled(applicationContext, ResultCallback { XLog.d(it.toString()) })
    }.fold({ provideResultSuccess() }, { provideResultFailure() })
}
