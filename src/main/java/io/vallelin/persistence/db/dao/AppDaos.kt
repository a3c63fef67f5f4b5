package io.vallelin.persistence.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.vallelin.persistence.db.entity.ApiCallEntity
import io.vallelin.persistence.db.entity.EventEntity
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.WorkReportEntity

@Dao
interface ApiCallDao {
    @Insert
    fun insert(apiCallEntity: ApiCallEntity)
}

@Dao
interface EventDao {
    @Insert
    fun insert(eventEntity: EventEntity)
}

@Dao
interface WorkReportDao {
    @Insert
    fun insert(workReportEntity: WorkReportEntity)

    @Query("DELETE FROM work_reports WHERE time < :timeMillis")
    fun deleteWorkReportsOlderThan(timeMillis: Long): Int
}

@Dao
interface LocXDao {
    @Insert
    fun insert(locations: List<LocXEntity>)

    @Query("SELECT * FROM locations ORDER BY id LIMIT :limit")
    fun load(limit: Int): List<LocXEntity>

    @Delete
    fun delete(locations: List<LocXEntity>)
}
