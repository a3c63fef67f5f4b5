/*
 * Lists the JobScheduler's pending jobs as JobInfoEntity records tagged with the current install
 * id, and hands out a JobSchedulerHelperContract chosen by API level. getAllPendingJobs gets the
 * install id first, generating one if needed, then maps each pending JobInfo through
 * toJobInfoEntity. That conversion reads the work spec id from the job's extras and resolves the
 * work name through JobInformation.getNameFromWorkSpecId. getInstance builds a new helper on every
 * call under a class lock and stores it in INSTANCE.
 */
package io.vallelin.locs.initialize

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import io.vallelin.locs.common.utils.AndroidApiUtils
import io.vallelin.locs.common.utils.currentInstallIdAndGenerateIfNeededWithInstallIdPrefix
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.EventName

/**
 * Utility class to aid with JobScheduler functionality.
 *
 * @property appContext Context
 */
internal class JobSchedulerHelper(context: Context,
                                  private val appContext: Context = context.applicationContext) :
    JobSchedulerHelperContract {

    /**
     * Get list of jobs which are currently scheduled (pending).
     *
     * @return List<JobInfoEntity>
     */
    override fun getAllPendingJobs(): List<JobInfoEntity> {

        // The id is fetched once before mapping, so every entity in one call carries the same
        // uniqueId.
        val currentInstallId = currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(appContext)

        // If the system service is missing or is not a JobScheduler, the result is an empty list,
        // not null.
        return provideJobScheduler()
            ?.allPendingJobs
            ?.map { it.toJobInfoEntity(currentInstallId) } ?: emptyList()
    }

    /**
     * Provide the JobScheduler system service.
     *
     * @return JobScheduler or null
     */
    fun provideJobScheduler(): JobScheduler? =
        (appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler)

    companion object {

        const val TAG = "JobSchedulerHelper"

        // The stored helper only holds the application context, never an Activity.
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: JobSchedulerHelperContract? = null

        // Nothing is cached for reuse: each call replaces INSTANCE with a fresh helper, and the
        // lock only keeps concurrent calls from interleaving their creation and assignment.
        fun getInstance(context: Context): JobSchedulerHelperContract {
            synchronized(JobSchedulerHelper::class) {
                val instance = createJobSchedulerHelper(context)

                INSTANCE = instance

                return instance
            }
        }

        /**
         * Creates JobSchedulerHelper for API >= LOLLIPOP else EmptyJobSchedulerHelper.
         *
         * @param context Context
         * @return JobSchedulerHelperContract
         */
        fun createJobSchedulerHelper(context: Context): JobSchedulerHelperContract {
            // Below Lollipop, callers get EmptyJobSchedulerHelper, so the contract can be used
            // without checking the API level.
            return if (AndroidApiUtils.isLollipopAndAbove()) {
                JobSchedulerHelper(context)
            } else {
                EmptyJobSchedulerHelper()
            }
        }
    }
}

/**
 * Convenience method for creating JobInfoEntity from
 * JobInfo.
 *
 * @receiver JobInfo
 * @param uniqueId String
 * @return JobInfoEntity
 */
internal fun JobInfo.toJobInfoEntity(uniqueId: String): JobInfoEntity {

    // Uses the same extras key as JobInformation.create, so both conversions agree on the work
    // spec id.
    val jobInfoWorkSpecId = extras
        .getString("EXTRA_WORK_SPEC_ID", null)

    // Each entity is marked as a JOB_INFO_COLLECTED event with this helper's TAG.
    return JobInfoEntity(
        _service = service
            .flattenToString(),
        _jobId = id,
        _workSpecId = jobInfoWorkSpecId,
        _workName = JobInformation.getNameFromWorkSpecId(
            jobInfoWorkSpecId
        ),
        _intervalMillis = intervalMillis,
        eventTypeDescription = EventName.JOB_INFO_COLLECTED.name,
        tag = JobSchedulerHelper.TAG,
        uniqueId = uniqueId
    )
}
