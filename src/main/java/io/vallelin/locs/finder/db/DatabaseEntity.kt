/*
 * Gives access to the app database through IEntity. Building an entity opens the database helper,
 * sets up ContextProvider and deletes old work reports.
 */
package io.vallelin.locs.finder.db

import android.content.Context
import io.vallelin.locs.common.utils.tryCatchThrowable
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.DbHelper
import io.vallelin.persistence.AppDatabase
import java.util.concurrent.TimeUnit

class DatabaseEntity(context: Context) : IEntity {

    /**
     * Reads the application context from ContextProvider, not the constructor's context.
     */
    override fun get(): AppDatabase {
        return DbHelper.getInstance(ContextProvider.getApplicationContext())
    }

    fun dbCleanup() {
        // The delete runs inside tryCatchThrowable. The cutoff is now minus 604,800,000 ms, so a
        // report from eight days ago is older than the cutoff and one from six days ago is not.
        tryCatchThrowable(
                expression = {

                    // drops work reports older than seven days
                    get()
                            .workReportDao()
                            .deleteWorkReportsOlderThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))

                }
        )
    }

    /**
     * ContextProvider must be set up before dbCleanup, because cleanup calls get(), which reads
     * the application context from it.
     */
    init {
        DbHelper.getInstance(context)
        ContextProvider.initIfNeeded(context)
        dbCleanup()
    }

}
