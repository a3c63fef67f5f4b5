package io.vallelin.tracking.persistence.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import io.vallelin.tracking.core.events.db.TrackingDatabaseContract
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Database(entities = [
 ActivityRecognitionEntity::class,
 ClosestPreviousLocationEntity::class,
 LocationsEntity::class,
 MovementLocationsEntity::class,
 TriggeredGeofenceEntity::class,
 TriggeredMovementGeofencesEntity::class,
 PingWordEntity::class
],
 version = 3,
 exportSchema = false)
internal abstract class TrackingDatabase : RoomDatabase(), TrackingDatabaseContract {

    companion object {

        private const val DATABASE_NAME = "basic-x-tracking-db"

        private val mutex = Mutex()

        fun getInstance(context: Context): TrackingDatabase {
            // Locking on the class keeps two first callers from each building a database.
            synchronized(TrackingDatabase::class.java) {
                var instance = INSTANCE

                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity. A
                    // version bump with no migration drops and recreates the tables, wiping stored
                    // rows.
                    instance = Room
                        .databaseBuilder(context.applicationContext, TrackingDatabase::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .build()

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
                field = value
            }
    }
}
