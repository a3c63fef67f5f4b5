package io.vallelin.persistence.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A location as the SDK reports it; the SDK keeps them in its locations table until they are sent. */
@Entity(tableName = "locations")
open class LocXEntity {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var lat: Double = 0.0
    var lng: Double = 0.0
    var alt: Double? = null
    var horz_acc: Float? = null
    var vert_acc: Float? = null
    var hdng: Float? = null
    var speed: Float? = null
    var loc_at: Long = 0
    var capt_at: Long = 0
    var net: String? = null
    var bat: Int? = null
    var bgrnd: Boolean? = null
    var ipv4: String? = null
    var ipv6: String? = null
    var provider: String? = null
    var wifi_ssid: String? = null
    var wifi_bssid: String? = null
    var createdAt: Long = System.currentTimeMillis()
}

/** The fields of a [LocXEntity] that are shown. */
class VisualLocXEntity : LocXEntity()
