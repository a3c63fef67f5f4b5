/*
 * Wraps the server's statuses for one advertising id as app models.
 */
package io.vallelin.consent.network.models.data.result

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.specs.toConsentStatus

/** The consent statuses kept for the advertising id [gaid]; kept in preferences, so the error is not serialized. */
data class ConsentStatusesResult(
    @SerializedName("statuses") val statuses: List<ConsentStatus>?,
    @SerializedName("gaid") val gaid: String?,
    @Transient override val error: Throwable? = null,
    @SerializedName("message") override val message: String? = null
) : ConsentResultContract {

    /**
     * Stamps every status with the gaid the request used, because ConsentStatusApi has no gaid
     * field. Null statuses stay null, and message and error stay null, so a result built from a
     * response counts as successful.
     */
    constructor(response: ConsentStatusesResponseApi, gaid: String) :
            this(response.statuses?.map { it.toConsentStatus(gaid) }, gaid)
}
