package io.vallelin.persistence.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One run of the SDK's work, with its day as dd/MM/yyyy. */
@Entity(tableName = "work_reports")
data class WorkReportEntity(
    val time: Long,
    val event: String,
    var dayMonthYear: String = "",
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
