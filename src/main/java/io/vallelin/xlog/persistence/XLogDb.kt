/*
 * Room database holding the exception_log table, handed out as one lazily built instance shared by
 * every caller of instance().
 */
package io.vallelin.xlog.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import io.vallelin.xlog.data.ExceptionLog
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao

@Database(
    entities = [ExceptionLog::class],
    version = 1,
    exportSchema = false
)
abstract class XLogDb : RoomDatabase() {

    abstract fun exceptionLogDao(): ExceptionLogDao

    companion object {

        private const val DB_NAME = "xlog-db"

        /**
         * Volatile so an instance set by one thread is seen by the others.
         */
        @Volatile
        private var INSTANCE: XLogDb? = null

        @JvmStatic
        @Synchronized
        fun instance(context: Context): XLogDb {
            synchronized(XLogDb::class.java) {
                // The database is built only on the first call, using that call's context, then
                // cached. A schema version change wipes the table instead of migrating it.
                return INSTANCE ?: Room.databaseBuilder(context, XLogDb::class.java, DB_NAME)
                    .fallbackToDestructiveMigration().build().also { INSTANCE = it }
            }
        }

    }

}
