package io.vallelin.persistence.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A named SDK lifecycle event (entered memory, foreground, background). */
@Entity(tableName = "events")
data class EventEntity(
    val name: String,
    val time: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
