/*
 * Room entity for the api_calls table. Each row records one API call's endpoint, time, and metered
 * and unmetered byte counts, and a copy constructor builds a row from any ApiCallContract.
 */
package io.vallelin.persistence.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.ApiCallContract
import io.vallelin.utils.core.time.DateUtils

/**
 * Kotlin evaluates defaults in parameter order, so dayMonthYear is formatted from whatever time
 * was passed. An id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "api_calls")
data class ApiCallEntity(

        @SerializedName("endpoint")
        override var endpoint: String = "",

        @SerializedName("time")
        override var time: Long = System.currentTimeMillis(),

        @SerializedName("metered_bytes")
        override var meteredBytes: Long = -1,

        @SerializedName("unmetered_bytes")
        override var unmeteredBytes: Long = -1,

        @SerializedName("day_month_year")
        override var dayMonthYear: String = DateUtils.formatDayMonthYear(time),

        @SerializedName("id") @PrimaryKey(autoGenerate = true)
        override var id: Long = 0

): ApiCallContract {

    /**
     * Keeps the source's id, so a copy that is inserted again carries the same primary key.
     */
    constructor(apiCallContract: ApiCallContract): this(
            apiCallContract.endpoint,
            apiCallContract.time,
            apiCallContract.meteredBytes,
            apiCallContract.unmeteredBytes,
            apiCallContract.dayMonthYear,
            apiCallContract.id
    )

}
