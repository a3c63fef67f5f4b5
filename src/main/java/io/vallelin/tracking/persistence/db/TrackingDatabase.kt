/*
 * Defines the Room database that holds the tracking event tables and hands out one shared instance
 * of it. getInstance builds the database on its first call and stores it in INSTANCE, and later
 * calls return the stored object. Five DAO accessors return objects built lazily over this
 * database, while Room's generated subclass supplies the other three. INSTANCE is read through a
 * getter that blocks the calling thread on a coroutine mutex, and getInstance does that read
 * inside a class-level synchronized block.
 */
package io.vallelin.tracking.persistence.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import io.vallelin.tracking.core.events.db.converters.BatteryEventTypeConverter
import io.vallelin.tracking.core.events.db.converters.LongListTypeConverters
import io.vallelin.tracking.core.events.db.converters.PowerEventTypeConverter
import io.vallelin.tracking.core.events.db.converters.SignalEventTypeConverter
import io.vallelin.tracking.core.events.db.converters.SignalTypeConverter
import io.vallelin.tracking.core.events.db.converters.StringListTypeConverter
import io.vallelin.tracking.core.events.db.dao.AggregationDao
import io.vallelin.tracking.core.events.db.dao.AppInfoEventDao
import io.vallelin.tracking.core.events.db.dao.AppInfoEventDao_Impl
import io.vallelin.tracking.core.events.db.dao.EventSegmentDao
import io.vallelin.tracking.core.events.db.dao.EventSegmentDao_Impl
import io.vallelin.tracking.core.events.db.dao.JobInfoDao
import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.db.dao.LocationEventDao_Impl
import io.vallelin.tracking.core.events.db.dao.PowerEventDao
import io.vallelin.tracking.core.events.db.dao.PowerEventDao_Impl
import io.vallelin.tracking.core.events.db.dao.SignalEventDao
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao_Impl
import io.vallelin.tracking.core.events.db.entity.AggregationEntity
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.db.entity.EventSegmentEntity
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.db.entity.SignalEventEntity
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.db.TrackingDatabaseContract
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each listed entity becomes a table. Changing any entity needs a version bump, and with the
 * destructive fallback below, a bump with no migration drops the existing rows.
 */
@Database(entities = [
 SimpleEventEntity::class,
 PowerEventEntity::class,
 LocationEventEntity::class,
 SignalEventEntity::class,
 AppInfoEventEntity::class,
 JobInfoEntity::class,
 EventSegmentEntity::class,
 AggregationEntity::class
],
 version = 3,
 exportSchema = false)
/**
 * Room uses these converters to store field types that SQLite columns can't hold directly.
 */
@TypeConverters(
 LongListTypeConverters::class, StringListTypeConverter::class, PowerEventTypeConverter::class,
 BatteryEventTypeConverter::class, SignalEventTypeConverter::class, SignalTypeConverter::class
)
/**
 * Declared abstract so that Room generates the concrete class that build() returns.
 */
abstract class TrackingDatabase : RoomDatabase(), TrackingDatabaseContract {

    // Hand-written DAOs (the project's two, and three whose SQL Room's compiler can't take); Room generates the others.
    private val simpleEventDao by lazy { SimpleEventDao_Impl(this) }
    /**
     * A lazy block runs once per database object, so each DAO here is built on first use and
     * reused after that.
     */
    private val appInfoEventDao by lazy { AppInfoEventDao_Impl(this) }
    private val powerEventDao by lazy { PowerEventDao_Impl(this) }
    private val locationEventDao by lazy { LocationEventDao_Impl(this) }
    private val eventSegmentDao by lazy { EventSegmentDao_Impl(this) }

    /**
     * These accessors return the cached lazy objects, so repeated calls give the same DAO
     * instance.
     */
    override fun simpleEventDao(): SimpleEventDao = simpleEventDao
    override fun appInfoEventDao(): AppInfoEventDao = appInfoEventDao
    override fun powerEventDao(): PowerEventDao = powerEventDao
    override fun locationEventDao(): LocationEventDao = locationEventDao
    override fun eventSegmentDao(): EventSegmentDao = eventSegmentDao
    /**
     * Room's generated subclass implements the three abstract accessors.
     */
    abstract override fun signalEventDao(): SignalEventDao
    abstract override fun jobInfoDao(): JobInfoDao
    abstract override fun aggregationDao(): AggregationDao

    companion object {

        /**
         * Room uses this as the SQLite file name, so renaming it would open a new, empty database.
         */
        private const val DATABASE_NAME = "basic-x-tracking-db"

        /**
         * Only the INSTANCE getter locks this mutex.
         */
        private val mutex = Mutex()

        fun getInstance(context: Context): TrackingDatabase {
            // Locking on the class object lets only one thread check and create the instance at a
            // time, so two first calls can't build two databases.
            synchronized(TrackingDatabase::class.java) {
                // Reading INSTANCE once into a local means the blocking getter runs once per call.
                var instance = INSTANCE

                if (instance == null) {
                    // Using the application context keeps the singleton from holding on to an
                    // Activity or Service context.
                    instance = Room
                        .databaseBuilder(context.applicationContext, TrackingDatabase::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .addCallback(SqlFunctions)
                        .build()

                    // After this store, every later call skips the build and returns this object.
                    INSTANCE = instance
                }

                return instance
            }
        }

        // Reads go through the mutex so they never race a concurrent write.
        @Volatile
        var INSTANCE: TrackingDatabase? = null
            get() = runBlocking { mutex.withLock { field } }
            set(value) {
                // Writes the backing field directly, without the mutex. Within this object, the
                // only write happens inside getInstance's synchronized block.
                field = value
            }
    }
}
