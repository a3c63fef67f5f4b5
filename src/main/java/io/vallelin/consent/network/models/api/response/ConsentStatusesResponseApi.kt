package io.vallelin.consent.network.models.api.response

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.ConsentStatusApi

/** The statuses the server keeps for one advertising id. */
data class ConsentStatusesResponseApi(
    @SerializedName("statuses") val statuses: List<ConsentStatusApi>?
)
