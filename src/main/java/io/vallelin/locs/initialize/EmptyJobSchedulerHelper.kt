/*
 * This is a no-op JobSchedulerHelperContract whose getAllPendingJobs always reports that no jobs
 * are pending.
 */
package io.vallelin.locs.initialize

import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity

class EmptyJobSchedulerHelper : JobSchedulerHelperContract {

    override fun getAllPendingJobs(): List<JobInfoEntity> {
        return emptyList()
    }
}
