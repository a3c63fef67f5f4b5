/*
 * Room row for one stored exception, with device, app and position details kept beside the
 * message.
 */
package io.vallelin.xlog.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored exception: the same [error] at the same [priority] is kept once and counted in [total].
 */
@Entity(tableName = "exception_log")
data class ExceptionLog(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val error: String,
    val isCrash: Boolean,
    val priority: Int?,
    val isSuppressed: Boolean,
    val sdkVersion: String,
    val deviceModel: String,
    val manufacturer: String,
    val createdAt: Long,
    val total: Int,
    val updatedAt: Long,
    val className: String,
    val lineNumber: Int,
    val appVersion: String,
    val osVersion: String,
    val stackTrace: String,
    val installId: String
) {

    /**
     * Only total and updatedAt change, and createdAt keeps the first sighting. A total of 3 with
     * timestamp t gives 4 and updatedAt t.
     */
    fun copyAndIncrementTotal(timestamp: Long): ExceptionLog = copy(total = total + 1, updatedAt = timestamp)
}
