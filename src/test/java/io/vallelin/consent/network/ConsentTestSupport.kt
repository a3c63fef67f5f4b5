/*
 * Shared setup for the consent tests. It gives providers for a fixed device, settings that point
 * the consent service at the stub server, and a base class that starts a fresh stub and service
 * before each test. Helpers turn callback-form calls into blocking ones. Results are delivered
 * through the main looper, which Robolectric does not run by itself, so awaitResult and waitUntil
 * idle it in a loop.
 */
package io.vallelin.consent.network

import android.content.Context
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.utils.android.persistence.toUtilsSharedPrefs
import io.vallelin.utils.core.geocoding.GeocoderAddress
import org.robolectric.Shadows.shadowOf
import standin.StubServer

/** A device in Paris (a GDPR place on the stand-in server) with a geocoder and an advertising id. */
class TestProviders(var latLng: Pair<Double, Double> = 48.85 to 2.35, var gaid: String? = "gaid-1") : ProvidersContract {
    /**
     * gaid is a var, so a test can set it to null to take the no-advertising-id path.
     */
    override fun currentGaidOrNull() = gaid
    override fun fromLocation(latitude: Double, longitude: Double) = GeocoderAddress(latitude, longitude)
    override fun isGeocoderPresent() = true
    override fun provideMostRecentLatLngPair() = latLng
    override fun provideSdkVersion() = "1.0.0"
}

/** Settings pointing at the stand-in consent server (through the host setting), with fresh preferences. */
fun consentSettings(providers: ProvidersContract = TestProviders(), window: Long = 0, prevent: Boolean = true) =
    ConsentNetworkSettings(
        apiKey = "standin-sdk-key",
        baseUrlDomain = "consent-api.example",
        stage = StubServer.CONSENT_STAGE,
        providersContract = providers,
        preventSubmitSameConsent = prevent,
        minimumDurationSinceLastRecommendedUiElementsCallMillis = window,
        minimumDurationSinceLastUserConsentStatusesCallMillis = window,
        consentSharedPreferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("consent-test", Context.MODE_PRIVATE).toUtilsSharedPrefs(),
        installationTime = 0,
        useGeocoder = true
    )

/** The stand-in server and a consent service on it, made afresh for each test, behind AndroidValleLinConsent. */
abstract class ConsentServiceTest {
    lateinit var stub: StubServer
    val providers = TestProviders()
    lateinit var service: ConsentNetworkService
    // A getter, not a stored value: each use wraps whatever service currently holds, so a test
    // that replaces service is seen at once.
    val consent: AndroidValleLinConsentContract get() = AndroidValleLinConsent(service.consentHelper)

    @Before
    fun start() {
        stub = StubServer.startForRun()
        // Built on the same providers object, which tests may change later.
        service = ConsentNetworkService.forceInitialize(consentSettings(providers), false)
    }

    @After
    fun stop() = stub.stop()
}

/** Runs a callback-form call and idles the main looper until its result arrives. */
fun <T> awaitResult(call: (ResultCallback<T>) -> Unit): T {
    // Only a non-null result ends the wait. A callback that delivers null would run until the
    // timeout.
    var result: T? = null
    call { result = it }
    waitUntil { result != null }
    return result!!
}

/** Idles the main looper until [condition] holds. */
fun waitUntil(condition: () -> Boolean) {
    // Gives up with an IllegalStateException after 30 seconds of wall-clock time.
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Idling runs the main looper's queued tasks so posted callbacks can fire. The 10 ms sleep
        // lets background threads progress between passes.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
