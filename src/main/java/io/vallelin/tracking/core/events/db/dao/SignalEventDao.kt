/*
 * Room data access for signal_events: paging, id lookups, a count, day pruning, a full clear, the
 * newest row by createdAt and rows within a createdAt window.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SignalEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class SignalEventDao : BaseDao<SignalEventEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }

    /**
     * yearMonthDay is compared as text, and the bound day is included in the delete.
     */
    @Query("DELETE FROM signal_events WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT * FROM signal_events LIMIT :limit")
    abstract fun load(limit: Long): List<SignalEventEntity>

    @Query("SELECT * FROM signal_events WHERE id =:id")
    abstract override fun getById(id: Long): SignalEventEntity?

    @Query("SELECT * FROM signal_events WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SignalEventEntity>

    @Query("DELETE FROM signal_events WHERE 1 ")
    abstract fun deleteAll()

    @Query("SELECT COUNT(id) FROM signal_events")
    abstract fun count(): Int

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM signal_events ORDER BY createdAt DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): SignalEventEntity?

    @Query("SELECT * FROM signal_events WHERE createdAt BETWEEN :startTime AND :endTime LIMIT :limit")
    abstract fun loadCreatedAtBetween(
        startTime: Long,
        endTime: Long,
        limit: Long
    ): List<SignalEventEntity>

}
