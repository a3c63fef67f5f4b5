/*
 * Implements the consent calls on a repository that returns flows, taking the first value of each.
 * Every public call runs its body through orError, which rethrows coroutine cancellation and turns
 * any other throwable into a result carrying that error. gaid comes from the providers and is
 * required. submitConsent stores what it sent in shared preferences, and both submitConsent and
 * needsUserConsent read that record back, ignoring records older than installationTime.
 * needsUserConsent asks the server only when the local record doesn't settle the question.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.GaidConsentSubmitted
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toPublisherUiMetadataList
import io.vallelin.consent.network.models.specs.toUiElementList
import io.vallelin.consent.network.models.specs.toUiMetadataIds
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.serialization.Serializer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import java.util.Locale

/**
 * The consent calls: the location comes from the providers (geocoded when a geocoder is present, else
 * [fallbackGeocoderAddress]); the last submitted choice is kept in [consentSharedPreferences]. Every failure comes
 * back as a result with its error set.
 */
internal class ConsentHelper(
    private val consentRepository: ConsentRepositoryContract,
    private val providersContract: ProvidersContract,
    private val serializer: Serializer,
    private val consentSharedPreferences: SharedPreferences,
    private val preventSubmitSameConsent: Boolean,
    private val installationTime: Long,
    private val useGeocoder: Boolean,
    private val fallbackGeocoderAddress: GeocoderAddress,
) : ConsentContract {

    /**
     * Any failure returns a result whose four data fields are null.
     */
    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult = orError({
        RecommendedUiInfoResult(null, null, null, null, error = it, message = it.message)
    }) {
        // first() waits for the flow's first value and ignores the rest.
        consentRepository.getRecommendedUiInfo(RecommendedUiInfoRequest(geoAddress())).first()
    }

    /**
     * Built from one recommended-UI call, so both results share its data and its error.
     */
    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult {
        val recommended = getRecommendedUiInfo()
        return CurrentJurisdictionInfoResult(
            recommended.jurisdiction, recommended.geoData, recommended.uiElements, recommended.message,
            recommended.error
        )
    }

    override suspend fun getUserConsentStatuses(): ConsentStatusesResult = orError({
        // The failure result still carries gaid when the providers can give one. A throwing
        // provider gives null instead of a second failure.
        ConsentStatusesResult(null, providersContract.runCatching { currentGaidOrNull() }.getOrNull(), it, it.message)
    }) {
        // Fails with NO_GAID when no gaid is available.
        consentRepository.getUserConsentStatuses(gaid()).first()
    }

    override suspend fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult {
        // Computed outside orError, so the failure result can still report what was shown. Null
        // elements are dropped.
        val uiElements = shownUiMetadataList.toUiElementList().filterNotNull()
        val publisherElements = shownUiMetadataList.toPublisherUiMetadataList()
        return orError({ SubmitConsentResult(consentType, null, uiElements, publisherElements, it.message, it) }) {
            val gaid = gaid()
            val submitted = lastSubmitted()
            // The network is skipped only when this option is on and the stored record matches the
            // same shown entries, consent type (by ordinal) and gaid.
            if (preventSubmitSameConsent &&
                submitted?.isSameWithConsentType(shownUiMetadataList, consentType.ordinal, gaid) == true
            ) {
                // Returned without an error: the fifth argument is the message slot, as in the
                // failure result above.
                SubmitConsentResult(consentType, gaid, uiElements, publisherElements, SAME_CONSENT_NOT_SENT)
            } else {
                // reconsent is true only when a record from since install exists for this same
                // gaid; with no record, null is compared with a non-null gaid, which gives false.
                // The locale is the default Locale's toString, for example en_US.
                consentRepository.sendUserConsent(
                    ConsentUpdate(
                        consentType = consentType,
                        gaid = gaid,
                        locale = Locale.getDefault().toString(),
                        geoData = geoAddress(),
                        reconsent = submitted?.gaid == gaid,
                        sdkVersion = providersContract.provideSdkVersion(),
                        publisherElements = publisherElements,
                        uiElementMetadataIds = shownUiMetadataList.toUiMetadataIds(),
                        uiElements = uiElements
                    )
                ).first()
                // Reached only after sendUserConsent has produced a value, so a failed send leaves
                // the previous record. commit writes synchronously, so the record is saved before
                // the result returns.
                consentSharedPreferences.edit().putString(
                    CONSENT_SUBMITTED_KEY,
                    GaidConsentSubmitted.from(shownUiMetadataList, consentType, gaid, System.currentTimeMillis())
                        .serialize(serializer)
                ).commit()
                SubmitConsentResult(consentType, gaid, uiElements, publisherElements)
            }
        }
    }

    /**
     * No consent is needed when the choice submitted from this install covered all the elements, or when the
     * server's latest status for this advertising id covers them and asks for no reconsent.
     */
    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult {
        // Computed outside orError, so the error result, which reports that consent is needed,
        // still lists the elements.
        val uiElements = uiMetadataList.toUiElementList().filterNotNull()
        // Any failure answers that consent is needed, so an error never suppresses the dialog.
        return orError({ NeedsConsentResult(true, null, uiElements, null, it.message, it) }) {
            val gaid = gaid()
            // The local record counts for any consent type, provided it is for this gaid and
            // covers every element.
            if (lastSubmitted()?.containsAllUiElementsWithAnyConsentType(uiElements, gaid) == true) {
                NeedsConsentResult(false, gaid, uiElements, null)
            } else {
                val statuses = getUserConsentStatuses()
                // A failed status fetch is rethrown so that orError turns it into a "needs
                // consent" result.
                statuses.error?.let { throw it }
                // Picks the latest by respondedAt, with a missing time ranking lowest. For
                // example, times 100, null and 250 pick 250.
                val latest = statuses.statuses?.maxByOrNull { it.respondedAt ?: Long.MIN_VALUE }
                // An empty element list is never covered, so it always needs consent. For example,
                // a latest status covering [TITLE, BODY] with no reconsent covers a request for
                // [TITLE].
                val covered = uiElements.isNotEmpty() && latest?.reconsentRequired != true &&
                        latest?.uiElements?.containsAll(uiElements) == true
                NeedsConsentResult(!covered, gaid, uiElements, statuses.statuses)
            }
        }
    }

    /**
     * The throw becomes the calling method's error result through orError.
     */
    private fun gaid(): String = providersContract.currentGaidOrNull() ?: throw IllegalStateException(NO_GAID)

    /**
     * Geocoding is tried only when enabled and a geocoder is present. A throwing fromLocation
     * falls back to fallbackGeocoderAddress.
     */
    private fun geoAddress(): GeocoderAddress =
        if (useGeocoder && providersContract.isGeocoderPresent()) {
            val (latitude, longitude) = providersContract.provideMostRecentLatLngPair()
            runCatching { providersContract.fromLocation(latitude, longitude) }.getOrDefault(fallbackGeocoderAddress)
        } else {
            fallbackGeocoderAddress
        }

    /** The choice submitted since this install, if any. */
    private fun lastSubmitted(): GaidConsentSubmitted? =
        consentSharedPreferences.getString(CONSENT_SUBMITTED_KEY, null)
            ?.let { GaidConsentSubmitted.deserialize(serializer, it) }
            ?.takeIf { it.respondedAt >= installationTime }

    /**
     * Only CancellationException is rethrown, so cancelling the caller still stops the call
     * instead of producing an error result.
     */
    private suspend fun <R> orError(onError: (Throwable) -> R, block: suspend () -> R): R = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        onError(e)
    }

    companion object {
        /**
         * Shared-preferences key holding the serialized last submission.
         */
        const val CONSENT_SUBMITTED_KEY = "ConsentHelper:keys:consentSubmitted"
        const val SAME_CONSENT_NOT_SENT = "The same consent was already submitted; not sent again."
        const val NO_GAID = "No advertising id is available."
    }
}
