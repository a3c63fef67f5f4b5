/*
 * Builds the Room database lazily, exactly once, with double-checked locking.
 */
package io.vallelin.locs.utils

import android.content.Context
import androidx.room.Room
import io.vallelin.persistence.AppDatabase

/** The SDK's one [AppDatabase]. */
object DbHelper {

    /**
     * Volatile, so a thread that reads outside the lock sees a fully built instance.
     */
    @Volatile
    private var instance: AppDatabase? = null

    fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
        // Checked again inside the lock, because another thread may have built the database while
        // this one waited.
        instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "vallelin-db")
            .build()
            .also { instance = it }
    }
}
