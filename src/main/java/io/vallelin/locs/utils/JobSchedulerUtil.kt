package io.vallelin.locs.utils

import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.util.Log
import io.vallelin.locs.common.utils.VersionHelper
import io.vallelin.locs.common.utils.currentInstallIdAndGenerateIfNeeded
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.initialize.JobInformation
import io.vallelin.locs.models.TrackableEvent
import io.vallelin.locs.work.event.EmptyWorkEvent
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.xlog.data.ExceptionLog

/**
 * Persists one flag so pending jobs are mass-cancelled at most once, until these prefs are
 * cleared.
 */
internal class JobSchedulerUtil(
    val context: Context,
    val workManagerCleanupSharedPrefs: SharedPreferences = provideWorkManagerCleanupSharedPrefs(context),
    val jobScheduler: JobScheduler? = provideJobScheduler(context),
    val maxAllowed: Int = MAX
) {


    /**
     * Check if we have already cancelled jobs so we don't log an exception more than once.
     *
     * @return booleaan indicating if we cancelled jobs
     * */
    fun cancelAllPendingJobsOnceOnlyIfOverMax(max: Int = maxAllowed): Boolean {
        // The stored flag is checked first, so after one cancellation the scheduler is never
        // queried again. A null scheduler or job list yields false.
        return didNotCancel()
                && jobScheduler?.allPendingJobs?.let { jobInfoList ->

            if (jobInfoList.size > max) {
                // This must come before the cancel because it re-reads the pending list. After
                // cancelling it would see too few jobs and return null. It queries its own
                // scheduler from the context, not this.jobScheduler.
                exceptionLogToInsert = getExceptionLogInfoIfOverMaxPendingJobs(context, max)
                cancelAllPendingJobs()
                // The flag is written only after the cancel and is committed synchronously. A
                // crash in between means a later call may cancel and log again.
                setCancelledAllJobs()
                true

            } else {
                false
            }
        } ?: false
    }


    /**
     * Cancels any jobs that are pending.
     *
     * */
    fun cancelAllPendingJobs() {
        jobScheduler?.allPendingJobs?.let { jobInfoList ->
            jobInfoList.forEach { jobInfo ->
                jobScheduler.cancel(jobInfo.id)
            }
        }
    }


    /**
     * Commits a boolean to shared preferences that records having
     * cancelled all pending jobs.
     * */
    fun setCancelledAllJobs() = workManagerCleanupSharedPrefs
            .edit()
            .putBoolean(CANCELLED_ALL_PENDING_JOBS_KEY, true)
            .commit()


    /**
     * @return boolean false if no jobs were cancelled [cancelAllPendingJobsOnceOnlyIfOverMax]
     * */
    fun didCancel(): Boolean {
        // Defaults to false, so fresh prefs read as "not yet cancelled".
        return workManagerCleanupSharedPrefs.getBoolean(CANCELLED_ALL_PENDING_JOBS_KEY, false)
    }


    /**
     * @return boolean
     * */
    fun didNotCancel(): Boolean = !didCancel()


    companion object {

        // Default threshold, kept below the 100-job figure quoted in the exception log message.
        const val MAX: Int = 90
        const val CANCELLED_ALL_PENDING_JOBS_KEY = "CancelPendingJobsKey"

        /**
         * Log describing the pending jobs, set when they were cancelled for exceeding the maximum.
         * */
        @Volatile
        var exceptionLogToInsert: ExceptionLog? = null


        /**
         * @param context Context
         * @return [JobScheduler]?
         * */
        fun provideJobScheduler(context: Context): JobScheduler? {
            // Yields null when the service is unavailable, and every caller handles that.
            return context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
        }


        // =============================================================================================
        // EXCEPTION LOG HELPERS
        // =============================================================================================


        /**
         * Builds an exception log if the jobScheduler has more pending jobs than [max].
         *
         * @param context Context
         * @param max [Int]
         * @param appVersion String
         * @param jobScheduler [JobScheduler]?
         * @return [ExceptionLog]?
         * */
        fun getExceptionLogInfoIfOverMaxPendingJobs(
            context: Context,
            max: Int = MAX,
            appVersion: String = getAppVersion(),
            jobScheduler: JobScheduler? = provideJobScheduler(context)
        ): ExceptionLog? {

            // Returns null when there is no scheduler or the pending count is at most max.
            return jobScheduler?.allPendingJobs
                    ?.takeIf { pendingJobs -> pendingJobs.size > max }
                    ?.let { pendingJobs ->

                        with(System.currentTimeMillis()) {
                            ExceptionLog(
                                0L,
                                "Apps may not schedule more than 100 distinct jobs",
                                false,
                                Log.ASSERT,
                                false,
                                VersionHelper.sdkVersion(),
                                Build.MODEL,
                                Build.MANUFACTURER,
                                this,
                                1,
                                this,
                                "JobInformation",
                                -1,
                                appVersion,
                                Build.VERSION.RELEASE ?: "",
                                pendingJobs
                                        .map { JobInformation.create(it) }
                                        .joinToString("\n"),
                                currentInstallIdAndGenerateIfNeeded(context)
                            )
                        }
                    }
        }


        /**
         * @return String named appVersion of the client app.
         * */
        fun getAppVersion(): String {
            // Any failure, such as a missing package, gives "" rather than throwing.
            return with(ContextProvider.getApplicationContext()) {
                try {
                    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
                } catch (e: Throwable) {
                    ""
                }
            }
        }


        /**
         * @return List<String> composed of the names of all work types, followed by
         * their one time and periodic variants:
         *
         * 1) One time instances.
         *
         * 2) Periodic instances.
         *
         * 3) Normal instances.
         *
         * */
        fun provideAllTags(): List<String> {

            // The result has three times the base names. For N names: N one-time variants, then N
            // periodic variants, then the N plain names. Names shared across enums are not
            // de-duplicated.
            return mutableListOf<String>()
                    .apply {
                        /* Add normal instances of WorkEvent to [list]. */
                        addAll(WorkEvent.values().map { workEvent -> workEvent.name })

                        /* Add normal instances of InitWorkEvent to [list]. */
                        addAll(InitWorkEvent.values().map { workEvent -> workEvent.name })

                        /* Add normal instances of TrackableEvent to [list]. */
                        addAll(TrackableEvent.values().map { workEvent -> workEvent.name })


                        addAll(EmptyWorkEvent.values().map { workEvent -> workEvent.name })


                        // Added as a literal, it still gets the same one-time and periodic
                        // variants as the enum names.
                        add("COLLECT")

                    }.let { list ->
                        /* Add one time and periodic instances of each to [list]*/
                        mutableListOf<String>().apply {
                            addAll(list.map { asOneTimeWorkType(it) })
                            addAll(list.map { asPeriodicWorkType(it) })
                            addAll(list)
                        }

                    }
        }
    }
}
