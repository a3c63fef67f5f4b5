package io.vallelin.tracking.core.events.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** A job pending in the JobScheduler when it was collected. */
@Entity(tableName = "job_info")
data class JobInfoEntity(
    @ColumnInfo(name = "service") var _service: String = "",
    @ColumnInfo(name = "jobId") var _jobId: Int = 0,
    @ColumnInfo(name = "workSpecId") var _workSpecId: String? = null,
    @ColumnInfo(name = "workName") var _workName: String? = null,
    @ColumnInfo(name = "intervalMillis") var _intervalMillis: Long = 0,
    var eventTypeDescription: String = "",
    var tag: String = "",
    var uniqueId: String = "",
    var createdAt: Long = System.currentTimeMillis(),
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
