/*
 * Schedules the SDK's WorkManager jobs in a GlobalScope coroutine and reports how that went.
 * initialize resolves the settings, the manager and the policy, enqueues one constraint-bound
 * periodic work per ConstraintWorkerEvent plus the INIT work, and only after every enqueue has
 * completed stamps the enforcer and sets the alarm. Any throw becomes an InitializationResult that
 * carries it, and that result drives both the status broadcast and the caller's callback.
 * periodicRequest is the shared builder that gives every request its interval, input data and
 * tags.
 */
package io.vallelin.locs.initialize

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.addTagIfNotInitialize
import io.vallelin.locs.utils.asPeriodicWorkType
import io.vallelin.locs.utils.createInputData
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.constraint.ConstraintWorker
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.locs.work.workers.init.InitWorker
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.util.concurrent.TimeUnit

/**
 * Schedules the SDK's recurring work: one unique periodic work per [ConstraintWorkerEvent], the
 * periodic INIT work and the non-wakeup alarm.
 */
class AndroidValleLinHelper(
    context: Context,
    val sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context)
) {

    /**
     * Application context, so the long-lived GlobalScope coroutine holds no reference to a
     * shorter-lived Context.
     */
    private val context: Context = context.applicationContext

    /**
     * Enqueues the work (kept when already scheduled; replaced once the [initFrequencyEnforcer]
     * interval has passed), then reports the result to the status callbacks and [initCallback].
     */
    fun initialize(
        workSettings: WorkSettings? = null,
        workManager: WorkManager? = null,
        existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy? = null,
        isTest: Boolean? = null,
        initFrequencyEnforcer: EventEnforcer,
        initCallback: ResultCallback<InitializationResult>
    ): Deferred<InitializationResult> = GlobalScope.async {
        // runCatching turns every throw below, the failed check included, into a failure result,
        // so the Deferred itself completes normally.
        val result = runCatching {
            val settings = workSettings ?: MainConfigUtil.provideWorkSettings(context)
            val manager = workManager ?: WorkManager.getInstance(context)
            // An explicit policy wins; otherwise REPLACE when initFrequencyEnforcer.shouldRun() is
            // true, and KEEP otherwise, which leaves already-scheduled work untouched.
            val policy = existingPeriodicWorkPolicy
                ?: if (initFrequencyEnforcer.shouldRun()) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP
            val enqueued = AndroidValleLinImpl.handleWorkManagerActionSafely {
                ConstraintWorkerEvent.values().forEach { event ->
                    val request = periodicRequest(ConstraintWorker::class.java, event.periodicWorkType, settings.millisBetweenSchedulingPeriodicWork, isTest)
                        .setConstraints(event.constraints)
                        .build()
                    // result.get() blocks until WorkManager has processed this enqueue, so each
                    // event is enqueued in turn and a failure throws here before the next one.
                    manager.enqueueUniquePeriodicWork(event.periodicWorkType, policy, request).result.get()
                }
                val initWorkType = asPeriodicWorkType(InitWorkEvent.INIT.name)
                // The same millisBetweenOneTimeWorkerInit is both period and initial delay; with
                // the default HOUR, the first INIT run comes about 3_600_000 ms after enqueueing.
                val initRequest = periodicRequest(InitWorker::class.java, initWorkType, settings.millisBetweenOneTimeWorkerInit, isTest)
                    .setInitialDelay(settings.millisBetweenOneTimeWorkerInit, TimeUnit.MILLISECONDS)
                    .build()
                // Always KEEP, unlike the constraint works, so repeated initialize calls never
                // restart an existing INIT schedule.
                manager.enqueueUniquePeriodicWork(initWorkType, ExistingPeriodicWorkPolicy.KEEP, initRequest).result.get()
            }
            // A false from the enqueue helper throws IllegalStateException and takes the failure
            // path.
            check(enqueued) { "Failed to schedule the recurring work." }
            // Stamped only after a successful enqueue, so a failed attempt does not count as a run
            // for the enforcer.
            initFrequencyEnforcer.saveTimeOfRunInSharedPrefs()
            NonWakeupAlarmReceiver.scheduleInexactAlarm(context, settings.nonWakeupAlarmIntervalMillis)
            InitializationResult("We've scheduled all recurring work.", null)
        }.getOrElse { throwable -> InitializationResult("We failed to schedule all recurring work.", throwable) }

        // A throwable sends the failed status with it; no throwable sends the success status.
        result.throwable?.let { AndroidValleLinImpl.sendInitializationFailedStatus(it) }
            ?: AndroidValleLinImpl.sendInitializationSuccessStatus()
        // The callback runs after the status is sent and gets the same result the Deferred
        // completes with.
        initCallback.onResult(result)
        result
    }

    /**
     * The interval goes to the builder in milliseconds; the input data carries the work type and
     * the test flag (false when isTest is null), and the type is also added as a tag.
     */
    private fun periodicRequest(worker: Class<out ListenableWorker>, workType: String, intervalMillis: Long, isTest: Boolean?) =
        PeriodicWorkRequest.Builder(worker, intervalMillis, TimeUnit.MILLISECONDS)
            .setInputData(createInputData(workType, isTest ?: false))
            .addTag(workType)
            .addTagIfNotInitialize(workType)
}
