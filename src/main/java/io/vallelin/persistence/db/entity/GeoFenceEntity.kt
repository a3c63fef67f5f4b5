package io.vallelin.persistence.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A geofence's bounding box and the transitions seen for it. */
@Entity(tableName = "geofence")
data class GeoFenceEntity(
    @PrimaryKey @ColumnInfo(name = "request_id") val requestId: String,
    val south: Double,
    val north: Double,
    val west: Double,
    val east: Double,
    val date: Long = System.currentTimeMillis(),
    val transitions: List<Int> = emptyList()
)
