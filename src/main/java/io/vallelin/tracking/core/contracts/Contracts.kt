package io.vallelin.tracking.core.contracts

import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.Event

/** Told of each row before the trackers store it. */
interface DbEntityListener {
    fun onDbEntity(dbEntity: Event.DbEntity)
}

interface BaseTrackerContract

/** Gives the SDK user's id from [T] (a Context). */
interface UniqueIdProviderContract<T> {
    fun provideUniqueId(input: T): String
}

interface JobSchedulerHelperContract {
    fun getAllPendingJobs(): List<JobInfoEntity>
}
