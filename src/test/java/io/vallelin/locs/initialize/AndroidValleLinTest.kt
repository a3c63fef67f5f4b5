/*
 * Tests the public AndroidValleLin entry points: initialize, shutdownAndDisable, the
 * permission-result hook and the initialization status. It checks the statuses sent to a
 * registered callback, the unique periodic work in WorkManager, and the alarms that are set. Every
 * test starts the stub server and a fresh WorkManager through startSdkTest and ends with
 * endSdkTest. The top-level helpers here are also used by the SDK test classes in the neighbouring
 * packages.
 */
package io.vallelin.locs.initialize

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.common.config.DroidConfig
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.initialize.AndroidValleLinStatus.*
import io.vallelin.locs.initialize.GetInitializationStatus.Status
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.work.workers.init.ShutdownCallback
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StartApp
import standin.StubServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts the stand-in server and the WorkManager the SDK starts itself (as its provider does at the app's start, in
 * the app's named process), and listens to the SDK's statuses.
 */
internal fun startSdkTest(app: Context, statusCallback: AndroidValleLinStatusCallback): StubServer {
    // Started first, so the SDK's first calls find a server.
    val stub = StubServer.startForRun()
    // Cleared first, so the WorkManager set up below belongs to this test.
    dropWorkManager()
    StartApp.nameProcess()
    AndroidValleLinImpl.initializeWorkManagerIfNeeded(app) { }
    AndroidValleLin.addAndroidValleLinStatusCallback(statusCallback)
    return stub
}

/** Robolectric runs a class's tests in one JVM: the WorkManager an earlier test started goes, as a new process has none. */
internal fun dropWorkManager() {
    WorkManagerImpl.setDelegate(null)
    // Reflection reaches the private static field holding the default instance. Setting it to null
    // leaves no WorkManager until one is initialized again.
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
}

internal fun endSdkTest(stub: StubServer) {
    // Removes every status callback, so a later test's list receives no statuses from this one.
    AndroidValleLin.removeAllAndroidValleLinStatusCallbacks()
    stub.stop()
}

/** Idles the main looper until [condition] holds. */
internal fun waitUntil(condition: () -> Boolean) {
    // A 30-second wall-clock limit ends the wait with an IllegalStateException. The 20 ms sleep
    // lets background work progress between idles.
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class AndroidValleLinTest {

    private val app = RuntimeEnvironment.getApplication()
    private val statuses = CopyOnWriteArrayList<AndroidValleLinStatus>()
    // initialize's work also sends what earlier tests left stored: its DATA_SENT statuses are ScheduledWorkTest's
    private val statusCallback = AndroidValleLinStatusCallback {
        // The remaining statuses are kept in order of arrival, and the tests compare them as exact
        // lists.
        if (it.androidValleLinStatus !in setOf(DATA_SENT_SUCCESSFUL, DATA_SENT_FAILURE)) statuses += it.androidValleLinStatus
    }
    private lateinit var stub: StubServer
    /**
     * The three unique periodic works that initialize enqueues and shutdown cancels.
     */
    private val periodicWork = listOf("periodic_NETWORK_CONNECTED", "periodic_BATTERY_NOT_LOW", "periodic_INIT")

    @Before
    fun setUp() {
        stub = startSdkTest(app, statusCallback)
    }

    @After
    fun tearDown() = endSdkTest(stub)

    /** initialize as the app calls it; both of its paths report. */
    private fun initialize(): List<InitializationResult> {
        val results = CopyOnWriteArrayList<InitializationResult>()
        AndroidValleLin.initialize(app) { results += it }
        // Waiting for both results keeps the assertions from running while one path is still
        // working.
        waitUntil { results.size == 2 }
        return results
    }

    private fun uniqueWork(name: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /**
     * runBlocking calls the suspending form directly from the test thread.
     */
    private fun initializationStatus() = runBlocking { AndroidValleLin.Coroutines.getInitializationStatus(app) }.status

    private fun shutdown(): ShutdownCallback.Status {
        var status: ShutdownCallback.Status? = null
        AndroidValleLin.shutdownAndDisable(app) { status = it }
        waitUntil { status != null }
        return status!!
    }

    @Test
    fun initializeWithPermissionSchedulesItsWorkAndReportsSuccess() {
        // With fine location granted, no LOCATION_PERMISSION_MISSING status is expected.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)

        assertTrue(initialize().all { it.successful })

        assertEquals(listOf(INITIALIZATION_SUCCESSFUL), statuses)
        assertTrue(AndroidValleLin.isEnabled(app))
        assertEquals(Status.INITIALIZED, initializationStatus())
        periodicWork.forEach { assertEquals(it, WorkInfo.State.ENQUEUED, uniqueWork(it).single().state) }
        // Besides the work, an alarm is scheduled, and shutdown removes it again.
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
    }

    @Test
    fun initializeWithoutPermissionAlsoReportsItMissing() {
        initialize()

        // Without the permission, the missing-permission status comes first, and initialization
        // still succeeds.
        assertEquals(listOf(LOCATION_PERMISSION_MISSING, INITIALIZATION_SUCCESSFUL), statuses)
    }

    @Test
    fun shutdownAndDisableCancelsAllWorkAndDisables() {
        initialize()

        assertEquals(ShutdownCallback.Status.SUCCESS, shutdown())

        assertTrue(statuses.contains(SHUTDOWN_SUCCESSFUL))
        assertFalse(AndroidValleLin.isEnabled(app))
        assertEquals(Status.NOT_INITIALIZED, initializationStatus())
        // Every work item carrying this tag is cancelled, not only the periodic ones.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("xworkInfoTag").get().all { it.state == WorkInfo.State.CANCELLED })
        periodicWork.forEach { assertEquals(it, WorkInfo.State.CANCELLED, uniqueWork(it).single().state) }
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }

    @Test
    fun onRequestPermissionsResultInitializesOnlyForAGrantedLocationPermission() {
        // A denied location permission and a granted unrelated permission both leave the SDK
        // disabled.
        AndroidValleLin.onRequestPermissionsResult(app, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_DENIED))
        AndroidValleLin.onRequestPermissionsResult(app, arrayOf("android.permission.CAMERA"), intArrayOf(PERMISSION_GRANTED))
        assertFalse(AndroidValleLin.isEnabled(app))

        // One granted entry among the location permissions is enough to start initialization,
        // which finishes asynchronously.
        AndroidValleLin.onRequestPermissionsResult(app, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))
        waitUntil { statuses.contains(INITIALIZATION_SUCCESSFUL) }
        assertTrue(AndroidValleLin.isEnabled(app))
    }

    @Test
    fun initializingAgainKeepsTheWorkUntilTheInitIntervalHasPassed() {
        initialize()
        // The work item's id shows whether a later initialize replaced it.
        val first = uniqueWork(periodicWork[0]).single().id

        initialize()
        assertEquals(first, uniqueWork(periodicWork[0]).single().id)

        // Clearing the stored run time makes the next initialize treat the interval as passed, so
        // it enqueues new work.
        InitializationUtils.provideInitFrequencyEnforcer(app).resetTimeOfRunInSharedPrefs()
        initialize()
        // After a replacement the unique name can also list the cancelled old item, so the newest
        // enqueued item is compared.
        assertNotEquals(first, uniqueWork(periodicWork[0]).last { it.state == WorkInfo.State.ENQUEUED }.id)
    }

    @Test
    fun aFailedSchedulingReportsFailureAndEnqueuesTheBasicInitializationWorker() {
        // remote settings the work request refuses (an initial delay that overflows)
        val settings = MainConfigUtil.provideWorkSettings(app, MainConfig(DroidConfig(millisBetweenOneTimeWorkerInit = Long.MAX_VALUE)))
        val results = CopyOnWriteArrayList<InitializationResult>()

        // Called directly with these settings instead of through initialize, so the only result is
        // this one.
        AndroidValleLinImpl.enqueueAllWork(app, settings, initCallback = ResultCallback { results += it },
            androidValleLinHelper = AndroidValleLinHelper(app))

        // After the failure, the fallback worker is enqueued under its own unique name.
        waitUntil { uniqueWork("BasicInitializationWorker").isNotEmpty() }
        assertTrue(results.single().notSuccessful)
        assertEquals(listOf(INITIALIZATION_FAILED), statuses)
    }

    @Test
    fun withoutWorkManagerShutdownFailsAndTheStatusIsUnknown() {
        // Marks the SDK enabled without scheduling anything, so shutdown has something to disable.
        InitializationUtils.enableSDK(app)
        // With no WorkManager the work cannot be cancelled. Shutdown reports FAILED, yet the SDK
        // ends disabled and the status reads as UNKNOWN.
        dropWorkManager()

        assertEquals(ShutdownCallback.Status.FAILED, shutdown())

        assertEquals(listOf(SHUTDOWN_FAILURE), statuses)
        assertFalse(AndroidValleLin.isEnabled(app))
        assertEquals(Status.UNKNOWN, initializationStatus())
    }
}
