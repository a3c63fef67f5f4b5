/*
 * Runs the SDK end to end as the app does, against the stub server. It covers initialize, the
 * periodic work, broadcast receivers, the alarm, the process-start provider, and the consent
 * facade and dialog. Setup clears the SDK's static singletons by reflection and starts the stub
 * and a fresh WorkManager, so each test behaves like a new process. Location fixes are simulated
 * on the LocationManager shadow once the SDK has asked for them. Stored data is read from the app
 * and tracking databases on the IO dispatcher, and waits poll the main looper.
 */
package io.vallelin.locs.work.workers.constraint

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.widget.TextView
import androidx.work.WorkManager
import io.vallelin.consent.android.R
import io.vallelin.consent.android.ui.ConsentDialog
import io.vallelin.consent.android.ui.ConsentDialogConfig
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.contextprovider.ValleLinProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.AndroidValleLinStatus
import io.vallelin.locs.initialize.AndroidValleLinStatus.DATA_SENT_FAILURE
import io.vallelin.locs.initialize.AndroidValleLinStatus.DATA_SENT_SUCCESSFUL
import io.vallelin.locs.initialize.AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL
import io.vallelin.locs.initialize.AndroidValleLinStatusCallback
import io.vallelin.locs.initialize.ConsentHolderProvider
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.endSdkTest
import io.vallelin.locs.initialize.startSdkTest
import io.vallelin.locs.initialize.waitUntil
import io.vallelin.locs.utils.DbHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.persistence.db.TrackingDatabase
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.ShadowAdvertisingIdClient
import standin.StubServer
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's scheduled work, receivers and consent facade as the app runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ScheduledWorkTest {

    private val app = RuntimeEnvironment.getApplication()
    private val statuses = CopyOnWriteArrayList<AndroidValleLinStatus>()
    private val statusCallback = AndroidValleLinStatusCallback { statuses += it.androidValleLinStatus }
    private lateinit var stub: StubServer

    @Before
    fun setUp() {
        // The SDK's singletons outlive a test: each test's process starts them afresh on its own app.
        ConstraintWorkCoordinator.stopLocationUpdates()
        EventService.getOrNull()?.trackerManager?.stopTrackers()
        // These private instance fields have no setter, so reflection nulls them.
        EventService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DbHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DbHelper, null)
        TrackingDatabase.INSTANCE = null
        NetworkService.INSTANCE = null
        EntityFinder.initialized = false
        // Binds the context provider to this test's app before anything asks it for a context.
        ContextProvider.init(app)
        stub = startSdkTest(app, statusCallback)
    }

    @After
    fun tearDown() = endSdkTest(stub)

    private fun initialize() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        var results = 0
        // The callback is called twice, and both calls must arrive before the test goes on.
        AndroidValleLin.initialize(app) { results++ }
        waitUntil { results == 2 }
    }

    private fun <T> io(block: () -> T): T = runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }

    /** The periodic work, off the main thread as its workers and alarm run it. */
    private fun work() = io { ConstraintWorkCoordinator.doWork(app, enforceIntervals = false) }

    /**
     * Loads up to 100 stored location rows.
     */
    private fun storedLocations() = io { EntityFinder.getAppDatabase().locXDao().load(100) }

    private fun feedLocation(latitude: Double, minutes: Long) {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 2.35
            time = System.currentTimeMillis()
            // The elapsed time is moved ahead by minutes × 3600000 ms, converted to nanoseconds.
            // For minutes 1, that is elapsedRealtime plus 3600000 ms, so the two fixes carry
            // distinct, increasing times.
            elapsedRealtimeNanos = (SystemClock.elapsedRealtime() + minutes * 3_600_000) * 1_000_000
        })
    }

    /** Two fixes, fed once the SDK has asked for locations. */
    private fun feedTwoFixes() {
        // Waits for the SDK's GPS request, because a fix simulated before it would reach no
        // listener.
        waitUntil { shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        feedLocation(48.1, 1)
        feedLocation(48.2, 2)
    }

    /** Initialize, then the periodic work with two fixes fed and the power connected. */
    private fun collect() {
        initialize()
        work()
        feedTwoFixes()
        // The power broadcast makes the SDK record a power event, which the wait then looks for in
        // the tracking database.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        waitUntil { storedLocations().size == 2 && io { EventService.get().trackingDatabase.powerEventDao().count() } > 0 }
    }

    /**
     * The power events the stub received with type CONNECTED.
     */
    private fun sentPowerEvents() = stub.sdkEvents.filter { it.optString("powerEventType") == "CONNECTED" }

    /** WorkManager runs the periodic work once its constraint is met: here the battery reports it is okay. */
    @Test
    fun periodicWorkSendsTheLocationsAndReportsSuccess() {
        // A sendDataEventMillis of 1 makes sending due almost at once.
        stub.sdkSettings = JSONObject().put("android", JSONObject().put("isNotLocal", true).put("sendDataEventMillis", 1))
        initialize()
        feedTwoFixes()
        waitUntil { storedLocations().size == 2 }

        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_OKAY))
        // The server keeps the fixes before the work deletes them, and an earlier send may have reported success.
        waitUntil { stub.sdkLocations.size == 2 && statuses.contains(DATA_SENT_SUCCESSFUL) && storedLocations().isEmpty() }

        // Sorted, because the two fixes can arrive in either order.
        assertEquals(listOf(48.1, 48.2), stub.sdkLocations.map { it.getDouble("lat") }.sorted())
        // WorkManager's own log confirms that the periodic battery work ended with SUCCESS.
        waitUntil { ShadowLog.getLogsForTag("WM-WorkerWrapper").any {
            it.msg.startsWith("Worker result SUCCESS") && it.msg.contains("periodic_BATTERY_NOT_LOW") } }
    }

    /** A process start runs none of the SDK's work while it is not enabled: never enabled, or after shutdownAndDisable. */
    @Test
    fun aDisabledSdkRunsNoWorkAtProcessStartAndTheFirstInitializeDoes() {
        stub.sdkSettings = JSONObject().put("android", JSONObject().put("isNotLocal", true).put("sendDataEventMillis", 1234))
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Simulates a process start through the provider. Afterwards there must be no GPS request
        // and no stored location.
        fun startProcess() {
            var done = false
            ValleLinProvider().doOnCreate(app) { done = true }
            waitUntil { done }
            assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
            assertTrue(storedLocations().isEmpty())
        }
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        startProcess()

        initialize()
        // Only after initialize do the event and movement services exist and the served interval
        // of 1234 apply.
        assertTrue(EntityFinder.getEventServiceOrNull() != null && EntityFinder.getMovementServiceOrNull() != null)
        assertEquals(1234L, MainConfigUtil.provideWorkSettings(app).sendDataEventMillis)

        var shutdown: ShutdownCallback.Status? = null
        AndroidValleLin.shutdownAndDisable(app) { shutdown = it }
        waitUntil { shutdown != null }
        startProcess()
    }

    @Test
    fun withTheServerDownTheDataStaysForTheNextRun() {
        collect()
        // The port is kept, so a new stub can start on the same address the SDK already uses.
        val port = stub.url().substringAfterLast(':').toInt()
        stub.stop()

        // With the server stopped, the send fails and both locations stay stored.
        work()
        assertTrue(statuses.contains(DATA_SENT_FAILURE))
        assertEquals(2, storedLocations().size)

        // Back on the same port, the next run sends the kept locations and the power event.
        stub = StubServer(port)
        work()
        assertEquals(2, stub.sdkLocations.size)
        assertTrue(sentPowerEvents().isNotEmpty())
    }

    @Test
    fun servedSettingsAreKeptAndTheirIntervalsUsed() {
        stub.sdkSettings = JSONObject().put("android", JSONObject().put("isNotLocal", true).put("sendDataEventMillis", 1))
        initialize()

        assertEquals(1L, MainConfigUtil.provideWorkSettings(app).sendDataEventMillis)
        // The 5 ms pause outlasts the 1 ms interval, so the enforced doWork finds SEND_DATA due
        // again, and only SEND_DATA.
        Thread.sleep(5)
        assertEquals(listOf(WorkEvent.SEND_DATA), io { ConstraintWorkCoordinator.doWork(app) })
    }

    @Test
    fun bootReinitializesAndTheAlarmRunsTheDueWork() {
        InitializationUtils.enableSDK(app)
        // Booting with the SDK enabled reinitializes it, which schedules the periodic work again.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { statuses.contains(INITIALIZATION_SUCCESSFUL) }
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_NETWORK_CONNECTED").get().isNotEmpty())

        // This preferences file gets a key named after each one-time event it enqueues.
        val done = app.getSharedPreferences("vallelin.enqueue.onetime", Context.MODE_PRIVATE)
        waitUntil { done.contains(WorkEvent.UPDATE_AND_SEND_AGGREGATIONS.name) }
        // Cleared, so the next key can only come from the alarm's run.
        done.edit().clear().commit()
        // Fires the next scheduled alarm's PendingIntent by hand, as AlarmManager would.
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        waitUntil { done.contains(WorkEvent.UPDATE_AND_SEND_AGGREGATIONS.name) }
    }

    @Test
    fun submittedConsentComesBackThroughTheServerAndDebugCoordinatesMoveIt() {
        initialize()
        // Swaps in a contract from ConsentHolderProvider before the consent calls.
        AndroidValleLinImpl.androidValleLinConsentHolder.androidValleLinConsentContract =
            ConsentHolderProvider().androidValleLinConsentContract
        val recommended = runBlocking { AndroidValleLin.Coroutines.getRecommendedUiInfo(app) }
        // The jurisdiction is NONE before any debug coordinates are set.
        assertEquals("NONE", recommended.jurisdiction)

        val submitted = runBlocking {
            AndroidValleLin.Coroutines.submitConsent(app, recommended.recommendedUiMetadataList, ConsentType.CONSENTED)
        }
        // If the submission failed, the assertion message is the error's text.
        assertTrue(submitted.error?.toString(), submitted.successful())
        val statuses = runBlocking { AndroidValleLin.Coroutines.getUserConsentStatuses(app) }.statuses!!
        assertEquals(ConsentType.CONSENTED, statuses.single().consentType)
        // Exactly one status is stored for the device's advertising id.
        assertEquals(1, stub.consentStatuses[ShadowAdvertisingIdClient.DEVICE_ID]!!.size)

        var debug: Boolean? = null
        // The fake coordinates are used by the consent lookups that follow, which turns the
        // jurisdiction to GDPR.
        AndroidValleLin.Debug.fakeConsentLocationWithCoordinates(app, DebugCoordinates(48.85, 2.35)) { debug = it.successful() }
        assertEquals(true, debug)
        assertEquals("GDPR", runBlocking { AndroidValleLin.Coroutines.getRecommendedUiInfo(app) }.jurisdiction)
    }

    @Test
    fun theConsentDialogsAcceptSendsTheChoiceForTheDevice() {
        initialize()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reported: ConsentStatusDialogResult? = null
        val dialog = ConsentDialog(ConsentDialogConfig(activity, "News", "https://publisher.example/privacy",
            consentDialogCallback = ResultCallback { reported = it }))
        dialog.show()
        val accept = dialog.findViewById<TextView>(R.id.consent_accept)!!
        // The click is made only once the accept button is enabled.
        waitUntil { accept.isEnabled }

        accept.performClick()
        waitUntil { reported != null }
        assertTrue(reported!!.successful())
        assertEquals(ConsentType.CONSENTED, reported!!.consentType)
        // Accepting in the dialog sends one CONSENTED status for the device's advertising id.
        assertEquals(1, stub.consentStatuses[ShadowAdvertisingIdClient.DEVICE_ID]!!.size)
    }
}
