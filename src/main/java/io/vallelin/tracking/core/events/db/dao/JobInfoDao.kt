/*
 * Room data access for job_info rows: the generic paged load, id lookups, a count, day pruning, a
 * full clear and the newest row by createdAt.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class JobInfoDao : BaseDao<JobInfoEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadWithLimit(limit)
    }

    /**
     * yearMonthDay is compared as text, and rows on the bound day are deleted as well.
     */
    @Query("DELETE FROM job_info WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    /**
     * Returns null on an empty table; LIMIT 1 keeps only the row with the latest createdAt.
     */
    @Query("SELECT * FROM job_info ORDER BY createdAt DESC LIMIT 1")
    abstract fun loadMostRecentEntity(): JobInfoEntity?

    @Query("SELECT * FROM job_info WHERE id =:id")
    abstract override fun getById(id: Long): JobInfoEntity?

    @Query("SELECT * FROM job_info WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<JobInfoEntity>

    @Query("SELECT COUNT(id) FROM job_info")
    abstract fun count(): Int

    @Query("SELECT * FROM job_info LIMIT :limit")
    abstract fun loadWithLimit(limit: Long): List<JobInfoEntity>

    @Query("DELETE FROM job_info WHERE 1 ")
    abstract fun clearTable()

}
