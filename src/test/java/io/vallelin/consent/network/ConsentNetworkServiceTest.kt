/*
 * Tests the consent calls end to end against the server set up by ConsentServiceTest, whose
 * consent, service and providers fields these tests use. awaitResult turns each callback-style
 * call into a returned result, and recommended() and shown() fetch the recommended UI info and its
 * metadata list for the current location. The location comes from providers.latLng and decides the
 * jurisdiction: the default point gives GDPR and another point gives CCPA.
 */
package io.vallelin.consent.network

import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.utils.NetworkErrorCode
import io.vallelin.consent.network.utils.NetworkException
import io.vallelin.utils.core.geocoding.GeocoderAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The consent calls as the SDK joins them: ConsentNetworkService's helper behind AndroidValleLinConsent. */
@RunWith(RobolectricTestRunner::class)
class ConsentNetworkServiceTest : ConsentServiceTest() {

    private fun recommended(): RecommendedUiInfoResult = awaitResult { consent.getRecommendedUiInfo(it) }

    private fun shown() = recommended().recommendedUiMetadataList

    @Test
    fun recommendedUiInfoIsTheOneForTheLocation() {
        val result = recommended()
        // The error is used as the assertion message, so a failed call shows why it failed.
        assertTrue(result.error?.toString(), result.successful())
        assertEquals("GDPR", result.jurisdiction)
        assertEquals(listOf(UiElement.TITLE, UiElement.BODY, UiElement.ACCEPT, UiElement.DECLINE,
            UiElement.PRIVACY_POLICY, UiElement.SETTINGS), result.uiElementList)
        assertEquals("News uses your location to show you local news (GDPR).",
            result.recommendedUiMetadataList.first { it.uiElement == UiElement.BODY }.viewText("News"))
        // geoAddress is the location the call was made for, here the default provider point.
        assertEquals(GeocoderAddress(48.85, 2.35), result.geoAddress)
    }

    @Test
    fun jurisdictionInfoFollowsTheLocation() {
        // Changing the provider's point before the call is enough, because the next call reads it.
        providers.latLng = 36.77 to -119.42
        val info = awaitResult { consent.getCurrentJurisdictionInfo(it) }
        assertEquals("CCPA", info.jurisdiction)
        assertTrue(UiElement.DO_NOT_SELL in info.uiElements!!)
    }

    @Test
    fun submittedConsentComesBackAsTheUsersStatus() {
        val submitted = awaitResult { consent.submitConsent(shown(), ConsentType.CONSENTED, it) }
        assertTrue(submitted.error?.toString(), submitted.successful())

        // The status carries the jurisdiction and element list of the UI that was shown when the
        // choice was submitted.
        val statuses = awaitResult { consent.getUserConsentStatuses(it) }.statuses!!
        assertEquals(1, statuses.size)
        assertEquals(ConsentType.CONSENTED, statuses[0].consentType)
        assertEquals("gaid-1", statuses[0].gaid)
        assertEquals("GDPR", statuses[0].jurisdiction)
        assertEquals(false, statuses[0].reconsentRequired)
        assertEquals(recommended().uiElementList, statuses[0].uiElements)
    }

    @Test
    fun needsConsentUntilTheChoiceIsSubmitted() {
        val shown = shown()
        // needsConsent turns false once any choice, even NON_CONSENT, has been stored for these
        // exact texts.
        assertTrue(awaitResult { consent.needsUserConsent(shown, it) }.needsConsent)
        awaitResult { consent.submitConsent(shown, ConsentType.NON_CONSENT, it) }
        assertFalse(awaitResult { consent.needsUserConsent(shown, it) }.needsConsent)
    }

    @Test
    fun reinitializeChangesTheLocationTheNextCallSends() {
        // without a geocoder the fallback address is sent, and a later plain reinitialize keeps it
        service.reinitialize(consentSettings(providers).copy(useGeocoder = false), false, GeocoderAddress(36.77, -119.42))
        assertEquals("CCPA", recommended().jurisdiction)
        service.reinitialize(service.networkSettings, false)
        assertEquals(GeocoderAddress(36.77, -119.42), recommended().geoAddress)

        // A setup with the geocoder on and a new provider point replaces the fallback address, and
        // this point gives the jurisdiction NONE.
        service.reinitialize(consentSettings(TestProviders(latLng = 40.71 to -74.0)), false)
        assertEquals("NONE", recommended().jurisdiction)
    }
}
