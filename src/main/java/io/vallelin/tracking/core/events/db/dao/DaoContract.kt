package io.vallelin.tracking.core.events.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import io.vallelin.tracking.core.events.models.contracts.IdContract

interface DaoContract<ENTITY> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertOrIgnore(entity: ENTITY)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertOrIgnore(entities: List<ENTITY>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(entity: ENTITY)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(entities: List<ENTITY>)

    @Delete
    fun delete(entity: ENTITY)

    @Delete
    fun delete(entities: List<ENTITY>)

    fun loadEventsWithLimit(limit: Long): List<IdContract>

    fun getById(id: Long): ENTITY?

    fun getByIds(ids: List<Long>): List<ENTITY>
}

/** Each table's DAO. */
interface EventDaosContract {
    fun simpleEventDao(): SimpleEventDao
    fun powerEventDao(): PowerEventDao
    fun locationEventDao(): LocationEventDao
    fun signalEventDao(): SignalEventDao
    fun appInfoEventDao(): AppInfoEventDao
    fun jobInfoDao(): JobInfoDao
    fun eventSegmentDao(): EventSegmentDao
    fun aggregationDao(): AggregationDao
}
