@file:JvmName("JobSchedulerHelperKt")

package io.vallelin.locs.initialize

import android.app.job.JobInfo
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.EventName

/**
 * Convenience method for creating JobInfoEntity from
 * JobInfo.
 *
 * @receiver JobInfo
 * @param uniqueId String
 * @return JobInfoEntity
 */
internal fun JobInfo.toJobInfoEntity(uniqueId: String): JobInfoEntity {

    // This uses the same extra key as JobInformation.create. If it is missing, both the work spec
    // id and the work name are null.
    val jobInfoWorkSpecId = extras
        .getString("EXTRA_WORK_SPEC_ID", null)

    // Resolving the work name can block for up to 45 seconds for each job.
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
