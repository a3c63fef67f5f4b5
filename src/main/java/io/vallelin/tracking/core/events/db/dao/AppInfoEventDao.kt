/*
 * Room data access for the app_info_events table, giving the generic paged load, lookups by id, a
 * count, day-based pruning and a full clear.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class AppInfoEventDao : BaseDao<AppInfoEventEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadAppInfoEventEntities(limit = limit)
    }

    /**
     * There is no LIMIT; Room maps the first row of the result to the single nullable entity, or
     * returns null on an empty table.
     */
    @Query("SELECT * FROM app_info_events")
    abstract fun loadAppInfoEventEntity(): AppInfoEventEntity?

    @Query("DELETE FROM app_info_events WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    /**
     * The default is one row, but loadEventsWithLimit always passes its caller's limit explicitly.
     */
    @Query("SELECT * FROM app_info_events LIMIT :limit")
    abstract fun loadAppInfoEventEntities(limit: Long = 1L): List<AppInfoEventEntity>

    @Query("SELECT * FROM app_info_events WHERE id =:id")
    abstract override fun getById(id: Long): AppInfoEventEntity?

    @Query("SELECT * FROM app_info_events WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<AppInfoEventEntity>

    @Query("SELECT COUNT(id) FROM app_info_events")
    abstract fun count(): Int

    /**
     * WHERE 1 matches every row, so this empties the table.
     */
    @Query("DELETE FROM app_info_events WHERE 1")
    abstract fun clearTable()

}
