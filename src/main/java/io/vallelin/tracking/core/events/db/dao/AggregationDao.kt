/*
 * Room data access for the aggregations table: reads rows by their sent flag, marks rows sent, and
 * deletes rows by sent flag or by day. updateAsSent, loadUnsentEntities and deleteSent wrap the
 * generic sent-status queries with a fixed flag, so a load-unsent, mark-sent, delete-sent sequence
 * can be written without passing the flag. Day-based cleanup can first reach the raw event table
 * behind each AggregationName through EventDaosContract, and only then prune aggregations.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.AggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName

@Dao
abstract class AggregationDao : BaseDao<AggregationEntity>() {

    /**
     * The vararg is spread into the UPDATE's IN list, so a call with no ids matches no row.
     */
    fun updateAsSent(vararg ids: Long) {
        updateSentStatus(*ids, sent = true)
    }

    fun loadUnsentEntities(limit: Long): List<AggregationEntity> {
        return loadEntitiesBySentStatus(limit, false)
    }

    /**
     * There is no ORDER BY, so the rows that fill the limit are chosen by the database and may
     * differ between calls.
     */
    @Query("SELECT * FROM aggregations WHERE sent =:sentStatus LIMIT :limit")
    abstract fun loadEntitiesBySentStatus(
        limit: Long,
        sentStatus: Boolean
    ): List<AggregationEntity>

    @Query("SELECT COUNT(id) FROM aggregations")
    abstract fun countEvents(): Int

    @Query("DELETE FROM aggregations")
    abstract fun deleteAll()

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadEvents(limit = limit)
    }

    @Query("SELECT * FROM aggregations LIMIT :limit")
    abstract fun loadEvents(
        limit: Long
    ): List<AggregationEntity>

    /**
     * When alsoDeleteRawPoints is true, the raw events for this aggregation's eventName are pruned
     * first, through the DAO that the event name provides. yearMonthDay is compared as text, so
     * the bound must use the same format as the stored values.
     */
    fun deleteAllEventsOlderThan(
        eventDaoContract: EventDaosContract,
        aggregationName: AggregationName,
        yearMonthDay: String,
        alsoDeleteRawPoints: Boolean = true
    ) {
        if (alsoDeleteRawPoints) {
            aggregationName.eventName.provideDao(eventDaoContract)
                .deleteEventsOlderThan(yearMonthDay)
        }

        deleteEventsOlderThan(yearMonthDay)
    }

    fun deleteAllEventsOlderThan(
        eventDaoContract: EventDaosContract,
        yearMonthDay: String,
        alsoDeleteRawPoints: Boolean = true
    ) {
        // The aggregations delete does not filter by name, so after the first pass it finds
        // nothing left to remove; the later passes only prune each name's raw events.
        AggregationName.values().forEach { name ->
            deleteAllEventsOlderThan(eventDaoContract, name, yearMonthDay, alsoDeleteRawPoints)
        }
    }

    fun deleteSent() {
        deleteBySentStatus(sent = true)
    }

    /**
     * The <= includes the bound day itself: passing a day removes that day's rows too.
     */
    @Query("DELETE FROM aggregations WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT * FROM aggregations WHERE id =:id")
    abstract override fun getById(id: Long): AggregationEntity?

    @Query("SELECT * FROM aggregations WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<AggregationEntity>

    @Query("DELETE FROM aggregations WHERE sent = :sent")
    abstract fun deleteBySentStatus(sent: Boolean)

    @Query("UPDATE aggregations SET sent = :sent WHERE id IN (:ids)")
    abstract fun updateSentStatus(vararg ids: Long, sent: Boolean)
}
