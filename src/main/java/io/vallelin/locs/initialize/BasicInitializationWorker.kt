/*
 * This WorkManager job runs the library's initialization and reports only whether that run threw.
 * doWork blocks until EntityFinder is set up and AndroidValleLinHelper.initialize, fed the four
 * nulls and the frequency enforcer, has finished through await.
 */
package io.vallelin.locs.initialize

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.logging.XLog

import kotlinx.coroutines.runBlocking

class BasicInitializationWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        return try {
            // Worker.doWork already runs on a background thread, so blocking here does not touch
            // the main thread.
            runBlocking {
                // This runs first so EntityFinder is ready before the helper starts
                // initialization.
                EntityFinder.initIfNeeded(applicationContext)

                AndroidValleLinHelper(applicationContext)
                    .initialize(
                        null, null, null, null,
                        InitializationUtils.provideInitFrequencyEnforcer(applicationContext),
                        ResultCallback { result ->
                            if (result.successful) {
                                XLog.i("Successfully initialized.")
                            } else {
                                XLog.e("There was an error", result.throwable)
                            }
                        }).await()
            }

            // This is returned even when the callback reported an unsuccessful result, since that
            // case is only logged. Only an exception from the setup or from await leads to
            // failure.
            WorkManagerUtils.provideResultSuccess()
        } catch (throwable: Throwable) {
            XLog.e("There was an error", throwable)
            WorkManagerUtils.provideResultFailure()
        }
    }

    companion object {
        const val UNIQUE_WORK_NAME = "BasicInitializationWorker"
    }
}
