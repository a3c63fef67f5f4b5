package io.vallelin.tracking.core.events.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** The app and device as seen after an update; the table AppInfoEventDao_Impl reads and writes. */
@Entity(tableName = "app_info_event_entity")
data class AppInfoEventEntity(
    @ColumnInfo(name = "os_version_int") var osVersionInt: Int = 0,
    @ColumnInfo(name = "os_version_string") var osVersionString: String? = null,
    @ColumnInfo(name = "min_sdk_version") var minSdkVersion: Int = -1,
    @ColumnInfo(name = "target_sdk_version") var targetSdkVersion: Int = -1,
    @ColumnInfo(name = "permissions_granted") var permissionsGranted: List<String> = emptyList(),
    var model: String? = null,
    var manufacturer: String? = null,
    @ColumnInfo(name = "android_x") var androidX: Boolean = false,
    @ColumnInfo(name = "event_name") var eventName: String? = null,
    var source: String? = null,
    @ColumnInfo(name = "unique_id") var uniqueId: String? = null,
    @ColumnInfo(name = "created_at") var createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "duration_millis") var durationMillis: Long = 0,
    @ColumnInfo(name = "year_month_day") var yearMonthDay: String? = DateUtils.formatYearMonthDay(createdAt),
    var total: Int = 1,
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
