/*
 * Exercises the consent facade against the stub server, through the service that
 * ConsentServiceTest builds before each test. Each test first fetches the recommended UI elements.
 * That list is what it later passes to submitConsent and needsUserConsent. Results are checked
 * through the statuses the stub keeps per advertising id, or through a result's message and
 * success flag. Tests that rebuild the service assign it back to the inherited field, because the
 * consent getter wraps service.consentHelper anew on every access.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.utils.NetworkErrorCode
import io.vallelin.consent.network.utils.NetworkException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the consent calls rest on: repeated submissions, the caches' windows, needs-consent, errors. */
@RunWith(RobolectricTestRunner::class)
class ConsentRulesTest : ConsentServiceTest() {

    private fun shown(): List<UiMetadataContract> =
        awaitResult { consent.getRecommendedUiInfo(it) }.recommendedUiMetadataList

    private fun submit(shown: List<UiMetadataContract>, type: ConsentType) =
        awaitResult { consent.submitConsent(shown, type, it) }

    /**
     * Counts the consent statuses the stub recorded for the providers' default advertising id, and
     * gives 0 when it recorded none.
     */
    private fun sent() = stub.consentStatuses["gaid-1"]?.size ?: 0

    @Test
    fun aRepeatedSubmissionIsSentOnlyWhenNotPrevented() {
        val shown = shown()
        submit(shown, ConsentType.CONSENTED)
        // The second identical CONSENTED submission is answered locally with SAME_CONSENT_NOT_SENT
        // and never reaches the stub, so the count stays 1. A different type on the next call is
        // sent, which makes it 2.
        assertEquals(ConsentHelper.SAME_CONSENT_NOT_SENT, submit(shown, ConsentType.CONSENTED).message)
        assertEquals(1, sent())
        submit(shown, ConsentType.NON_CONSENT)
        assertEquals(2, sent())

        // Reinitialising with prevent = false lets the same NON_CONSENT through again, so 3 are
        // sent.
        service.reinitialize(consentSettings(providers, prevent = false), false)
        assertTrue(submit(shown, ConsentType.NON_CONSENT).successful())
        assertEquals(3, sent())
    }

    @Test
    fun answersWithinTheWindowComeFromTheCache() {
        // Sets a 60-second window on both the recommended-elements call and the statuses call. The
        // first two calls reach the server and fill the caches.
        service = ConsentNetworkService.forceInitialize(consentSettings(providers, window = 60_000), false)
        shown()
        awaitResult { consent.getUserConsentStatuses(it) }
        // With the server stopped, the answers that follow can only come from the caches.
        stub.stop()
        assertEquals("GDPR", awaitResult { consent.getRecommendedUiInfo(it) }.jurisdiction)
        assertTrue(awaitResult { consent.getUserConsentStatuses(it) }.successful())

        // a new service has made no call yet, so it asks the server
        service = ConsentNetworkService.forceInitialize(consentSettings(providers, window = 60_000), false)
        // The server is still stopped, so this uncached call fails.
        assertFalse(awaitResult { consent.getRecommendedUiInfo(it) }.successful())
    }

    @Test
    fun withoutALocalRecordTheServersLatestStatusDecides() {
        val shown = shown()
        fun needsConsent(): Boolean {
            // Removing the local submitted record before each check makes needsUserConsent fall
            // back to the server's latest status for the shown elements.
            service.networkSettings.consentSharedPreferences.edit().remove(ConsentHelper.CONSENT_SUBMITTED_KEY).commit()
            return awaitResult { consent.needsUserConsent(shown, it) }.needsConsent
        }
        // A submission without the SETTINGS element does not cover everything that was shown, so
        // consent is still needed. The full submission that follows satisfies it.
        submit(shown.filter { it.uiElement != UiElement.SETTINGS }, ConsentType.CONSENTED)
        assertTrue(needsConsent())
        submit(shown, ConsentType.CONSENTED)
        assertFalse(needsConsent())
    }

    @Test
    fun everyFailureComesBackAsAnErrorResult() {
        val shown = shown()
        // The stub now expects a different key, so the call fails with INVALID_API_KEY.
        stub.sdkApiKey = "another key"
        val refused = awaitResult { consent.getRecommendedUiInfo(it) }.error as NetworkException
        assertEquals(NetworkErrorCode.INVALID_API_KEY, refused.asNetworkErrorCodeOrNull())

        // With no advertising id, statuses cannot be asked for, and the result carries NO_GAID.
        providers.gaid = null
        assertEquals(ConsentHelper.NO_GAID, awaitResult { consent.getUserConsentStatuses(it) }.message)

        providers.gaid = "gaid-1"
        stub.stop()
        // With the server down, needsUserConsent reports that consent is needed. Its result is
        // still an error result, like the four others, and nothing is thrown.
        val needs = awaitResult { consent.needsUserConsent(shown, it) }
        assertTrue(needs.needsConsent)
        val recommended = awaitResult { consent.getRecommendedUiInfo(it) }
        val jurisdiction = awaitResult { consent.getCurrentJurisdictionInfo(it) }
        val statuses = awaitResult { consent.getUserConsentStatuses(it) }
        val submitted = awaitResult { consent.submitConsent(shown, ConsentType.CONSENTED, it) }
        val results = listOf<ConsentResultContract>(recommended, jurisdiction, statuses, submitted, needs)
        assertTrue(results.all { it.notSuccessful() })
    }
}
