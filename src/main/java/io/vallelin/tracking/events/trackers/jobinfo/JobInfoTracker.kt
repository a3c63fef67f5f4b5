/*
 * Every interval, reads the pending scheduled jobs through the helper and, when there are enough
 * of them, hands each job to the listener and writes them all as one batch.
 */
package io.vallelin.tracking.events.trackers.jobinfo

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.trackers.base.BaseEventIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase

/** Every interval stores the pending jobs, when there are at least minJobInfoCount of them. */
class JobInfoTracker(
    trackingDatabase: TrackingDatabase,
    intervalMillis: Long,
    private val jobSchedulerHelper: JobSchedulerHelperContract,
    private val minJobInfoCount: Int,
    override val dbEntityListener: DbEntityListener?
) : BaseEventIntervalTracker<List<JobInfoEntity>>(intervalMillis, trackingDatabase) {

    override val trackerType = TrackerType.JOB_INFO_TRACKER

    /**
     * Null when there are no jobs, even with a minimum of 0, or fewer than minJobInfoCount; for
     * example, a minimum of 3 with 2 pending jobs gives null.
     */
    override suspend fun provideEntityOrNull(): List<JobInfoEntity>? =
        jobSchedulerHelper.getAllPendingJobs().takeIf { it.isNotEmpty() && it.size >= minJobInfoCount }

    override suspend fun saveEvent(entity: List<JobInfoEntity>) {
        // Listener failures are swallowed per entity, so the batch insert below still runs.
        entity.forEach { runCatching { dbEntityListener?.onDbEntity(it) } }
        trackingDatabase.jobInfoDao().insertOrReplace(entity)
    }
}
