package io.vallelin.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import io.vallelin.persistence.db.converters.IntTypeConverters
import io.vallelin.persistence.db.dao.ApiCallDao
import io.vallelin.persistence.db.dao.EventDao
import io.vallelin.persistence.db.dao.GeofenceDao
import io.vallelin.persistence.db.dao.LocXDao
import io.vallelin.persistence.db.dao.WorkReportDao
import io.vallelin.persistence.db.entity.ApiCallEntity
import io.vallelin.persistence.db.entity.EventEntity
import io.vallelin.persistence.db.entity.GeoFenceEntity
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.WorkReportEntity

/** The SDK's own database; locs' DbHelper builds it. */
@Database(
    entities = [ApiCallEntity::class, EventEntity::class, WorkReportEntity::class, GeoFenceEntity::class, LocXEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(IntTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun apiCallDao(): ApiCallDao
    abstract fun eventDao(): EventDao
    abstract fun workReportDao(): WorkReportDao
    abstract fun geofenceDao(): GeofenceDao
    abstract fun locXDao(): LocXDao
}
