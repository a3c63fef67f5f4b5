/*
 * Room access to the exception_log table. incrementAndInsert uses getExistingExceptionLog to
 * either bump the count of a stored log or insert a new one. The other methods read, count or
 * delete rows, usually filtered on whether priority is null. The list queries sort by priority,
 * and the date-based delete trims rows that have not been updated for about a month.
 */
package io.vallelin.xlog.persistence.exceptionlog

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Single
import io.vallelin.xlog.data.ExceptionLog

@Dao
abstract class ExceptionLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(exceptionLog: ExceptionLog)

    @Query("SELECT * FROM exception_log WHERE error = :error AND priority = :priority LIMIT 1")
    abstract fun getExceptionLogWithPriority(error: String, priority: Int): ExceptionLog?

    @Query("SELECT * FROM exception_log WHERE error = :error AND priority is null LIMIT 1")
    abstract fun getExceptionLogWithNullPriority(error: String): ExceptionLog?

    /**
     * Looks up the stored [ExceptionLog] with the same error and priority.
     */
    open fun getExistingExceptionLog(exceptionLog: ExceptionLog): ExceptionLog? {
        // Matches on both error and priority, so the same error at two priorities is kept as two
        // rows.
        return when {
            // A null priority needs its own IS NULL query, since SQL `priority = NULL` never
            // matches a row.
            exceptionLog.priority == null -> getExceptionLogWithNullPriority(exceptionLog.error)
            else -> getExceptionLogWithPriority(exceptionLog.error, exceptionLog.priority)
        }
    }

    /**
     * Explicitly increments [ExceptionLog.total] for an [ExceptionLog] and inserts into Db.
     */
    @Transaction
    open fun incrementAndInsert(exceptionLog: ExceptionLog) {
        // If no stored row matches, the incoming log itself becomes the base. Because of
        // @Transaction, the lookup and the write happen as one unit, so two concurrent calls
        // cannot both read the same old total.
        val exceptionLogExisting = getExistingExceptionLog(exceptionLog) ?: exceptionLog

        // The copy carries the bumped total and the current time in milliseconds. REPLACE
        // overwrites any row that clashes on a key instead of failing.
        insert(exceptionLogExisting.copyAndIncrementTotal(System.currentTimeMillis()))
    }

    /**
     * The CASE gives priorities 0 to 4 their own value as the sort key, and every other value,
     * including null, gets NULL. SQLite sorts NULL first in ascending order, so rows with a null
     * or out-of-range priority come before priority 0.
     */
    @Query("""
        SELECT * FROM exception_log
        WHERE priority IS NOT NULL OR :includeNullPriority
        ORDER BY 
        CASE priority
                WHEN 0 THEN 0
                WHEN 1 THEN 1
                WHEN 2 THEN 2
                WHEN 3 THEN 3
                WHEN 4 THEN 4
        END
        LIMIT :limit
    """)
    /**
     * When includeNullPriority is true, the WHERE clause matches every row. When it is false, only
     * rows that have a priority are kept.
     */
    abstract fun getExceptionLogs(limit: Int, includeNullPriority: Boolean = true): List<ExceptionLog>

    @Query("""
        SELECT * FROM exception_log
        WHERE (:includePriority AND priority IS NOT NULL) OR (:includeNullPriority AND priority IS NULL)
        ORDER BY 
        CASE priority
                WHEN 0 THEN 0
                WHEN 1 THEN 1
                WHEN 2 THEN 2
                WHEN 3 THEN 3
                WHEN 4 THEN 4
        END
        LIMIT :limit
    """)
    /**
     * Each flag selects one group of rows: includePriority selects rows with a priority, and
     * includeNullPriority selects rows without one. Passing false for both returns an empty list.
     */
    abstract fun getExceptionLogs(
        limit: Int,
        includePriority: Boolean,
        includeNullPriority: Boolean = true
    ): List<ExceptionLog>

    @Query("SELECT * FROM exception_log WHERE priority is null LIMIT :limit")
    abstract fun getExceptionLogsWithNullPriority(limit: Int): List<ExceptionLog>

    @Query("SELECT * FROM exception_log WHERE priority = :priority LIMIT :limit")
    abstract fun getExceptionLogsWithPriority(priority: Int, limit: Int): List<ExceptionLog>

    /**
     * Uses the same filter as the single-flag getExceptionLogs, so the count matches what that
     * query could return without a limit.
     */
    @Query("SELECT COUNT(*) FROM exception_log WHERE priority IS NOT NULL OR :includeNullPriority")
    abstract fun countExceptionLogs(includeNullPriority: Boolean = true): Int

    @Query("SELECT COUNT(*) FROM exception_log WHERE (:includePriority AND priority IS NOT NULL) OR (:includeNullPriority AND priority IS NULL)")
    abstract fun countExceptionLogs(includePriority: Boolean, includeNullPriority: Boolean = true): Int

    @Query("SELECT COUNT(*) FROM exception_log WHERE priority is null")
    abstract fun countExceptionLogsWithNullPriority(): Int

    @Query("SELECT COUNT(*) FROM exception_log WHERE priority = :priority")
    abstract fun countExceptionLogsWithPriority(priority: Int): Int

    /**
     * Same count as count(), but delivered as an Rx Single instead of blocking the caller.
     */
    @Query("SELECT COUNT(*) FROM exception_log")
    abstract fun getCount(): Single<Long>

    @Query("SELECT COUNT(*) FROM exception_log")
    abstract fun count(): Long

    @Delete
    abstract fun deleteExceptionLogs(exceptionLogs: List<ExceptionLog>)

    @Query("DELETE FROM exception_log")
    abstract fun deleteAll()

    /**
     * Both millisecond values are divided by 1000 to get seconds. A row is deleted when its
     * updatedAt is at or before one calendar month earlier than timestamp. For example, a row
     * updated 40 days before timestamp is removed, while one updated 10 days before is kept.
     */
    @Query("DELETE FROM exception_log WHERE datetime(updatedAt/1000, 'unixepoch') <= datetime(:timestamp/1000, 'unixepoch', '-1 month')")
    abstract fun deleteExceptionLogsOlderThan(timestamp: Long)

}
