/*
 * Exercises NetworkService against a StubServer under Robolectric. Before each test a fresh server
 * is started and the singleton in NetworkService.INSTANCE is cleared. Each test then builds
 * settings that differ only in the API key and drives the locations, events, settings and IPv4
 * repositories. The assertions check both what the repositories return and what the server
 * recorded. Events travel through a callback API, so a helper turns the two callbacks into one
 * awaited result. The last test pins down the singleton rules of getOrInitialize,
 * initializeIfNeeded, initialize and forceInitialize.
 */
package io.vallelin.networkmodule.network

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.vallelin.locs.interceptors.GzipRequestInterceptor
import io.vallelin.utils.android.persistence.toUtilsSharedPrefs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.StubServer

@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {

    /**
     * Recreated for every test by startServer and stopped in stopServer, so recorded locations and
     * events never carry over between tests.
     */
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.startForRun()
        // Clearing the singleton makes each test's initialize call the first one;
        // theFirstServiceStaysUntilForced shows that initialize fails once an instance exists.
        NetworkService.INSTANCE = null
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Only the API key varies between tests. The preferences file "network" is opened with mode 0,
     * which is Context.MODE_PRIVATE.
     */
    private fun settings(apiKey: String) = NetworkSettings(
        apiKey, "sdk-api.example", "https://ipv4.example/", "https://sf.example/",
        RuntimeEnvironment.getApplication().getSharedPreferences("network", 0).toUtilsSharedPrefs(),
        gzipInterceptor = GzipRequestInterceptor()
    )

    /** Events as tracking hands them on: untyped JSON objects, which Gson reads as LinkedTreeMaps. */
    @Suppress("UNCHECKED_CAST")
    private fun events() =
        Gson().fromJson("[{\"type\":\"power\"},{\"type\":\"ui_mode\"}]", List::class.java) as List<LinkedTreeMap<*, *>>

    /**
     * Completes the deferred from whichever callback fires, null on success or the throwable on
     * error, and blocks until then. If neither callback ever ran, this would wait forever.
     */
    private fun NetworkService.sendEvents(): Throwable? = runBlocking {
        val done = CompletableDeferred<Throwable?>()
        eventsRepository.sendEvents(events(), { done.complete(null) }, { done.complete(it) })
        done.await()
    }

    @Test
    fun postsLocationsAndEventsFetchesSettingsAndItsIpv4() = runBlocking {
        val service = NetworkService.initialize(settings(server.sdkApiKey), false)

        service.locationsRepository.sendLocations(listOf(mapOf("lat" to 45.5, "lng" to 9.1), mapOf("lat" to 45.6, "lng" to 9.2)))
        assertNull(service.sendEvents())
        val settings = service.settingRepository.fetchSettings()
        val (ip, time) = service.ipv4Repository.getClientIPV4AddressAndIPV4Time()

        assertEquals(listOf(45.5, 45.6), server.sdkLocations.map { it.getDouble("lat") })
        assertEquals(listOf("power", "ui_mode"), server.sdkEvents.map { it.getString("type") })
        assertTrue(settings.getAsJsonObject("android").get("isNotLocal").asBoolean)
        // The settings just fetched must equal what the repository has stored, so fetchSettings
        // also persists its result.
        assertEquals(settings, service.settingRepository.getStoredSettings())
        assertEquals("127.0.0.1" to time, service.ipv4Repository.getLastIpv4() to service.ipv4Repository.getLastIpv4Time())
        assertEquals("127.0.0.1", ip)
    }

    @Test
    fun aWrongApiKeyIsRefusedAndReportedAsAnError() = runBlocking {
        val service = NetworkService.initialize(settings("not-the-key"), false)

        // sendLocations reports refusal by throwing, hence runCatching. Events report it through
        // the error callback instead.
        val refused = runCatching { service.locationsRepository.sendLocations(listOf(mapOf("lat" to 1.0))) }
        val eventsError = service.sendEvents()

        // The HTTP 401 arrives as a retrofit HttpException for both paths.
        assertEquals(401, (refused.exceptionOrNull() as HttpException).code())
        assertEquals(401, (eventsError as HttpException).code())
        // Nothing refused may reach the server's records.
        assertTrue(server.sdkLocations.isEmpty() && server.sdkEvents.isEmpty())
    }

    @Test
    fun theFirstServiceStaysUntilForced() {
        val first = NetworkService.getOrInitialize(settings("a"), false)

        // Once a service exists, initializeIfNeeded returns that same instance and ignores the new
        // settings with key "b".
        assertSame(first, NetworkService.initializeIfNeeded(settings("b"), false))
        assertTrue(runCatching { NetworkService.initialize(settings("b"), false) }.isFailure)
        // Only forceInitialize replaces the instance, and get then returns the replacement
        // carrying key "b".
        val forced = NetworkService.forceInitialize(settings("b"), false)
        assertSame(forced, NetworkService.get())
        assertEquals("b", NetworkService.get().networkSettings.getApiKey())
    }
}
