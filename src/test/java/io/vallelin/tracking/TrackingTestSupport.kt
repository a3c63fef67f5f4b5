/*
 * Shared helpers for the tracking tests under Robolectric. reset clears the database singleton,
 * the EventService instance and the registered listeners so each test starts fresh. settings
 * builds an EventServiceSettings that tracks every EventName, uses one-minute intervals, a
 * constant user id and no pending jobs, and leaves the trackers and API to the caller. io runs
 * database work on Dispatchers.IO. waitFor polls a condition while idling the main looper.
 * receiverRegistered and send inspect and drive the application's broadcast receivers.
 */
package io.vallelin.tracking

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.gson.internal.LinkedTreeMap
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.EventServiceSettings
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The SDK's singletons outlive a test under Robolectric: each test starts them afresh. */
object TrackingTestSupport {

    /**
     * A getter, so every read returns the application of the test that is currently running.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** An EventApiContract as the SDK's caller hands it in: keeps what it was sent, answers as told. */
    class RecordingApi(var succeed: Boolean = true) : EventApiContract {
        // Each call appends one whole batch, so a single send shows up as a single entry.
        val sent = mutableListOf<List<LinkedTreeMap<*, *>>>()
        override fun sendEvents(events: List<LinkedTreeMap<*, *>>, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
            sent += events
            // Because succeed is a var, a test can refuse one send and accept the next on the same
            // instance.
            if (succeed) onSuccess() else onError(IllegalStateException("refused"))
        }
    }

    fun settings(api: EventApiContract, vararg trackers: TrackerType) = EventServiceSettings(
        enabled = true, passiveLocReqAndroid10Enabled = true, locationManagerEnabled = true,
        enabledTrackers = trackers.toList(), trackedEvents = EventName.values().toList(), trackedAggregations = emptyList(),
        powerIntervalMillis = 60_000, uiModeTrackerIntervalMillis = 60_000,
        uniqueIdProvider = object : UniqueIdProviderContract<Context> {
            // Every context yields the same id.
            override fun provideUniqueId(input: Context) = "user-1"
        },
        eventApiContract = api,
        passiveLocationEventManagerBroadcastReceiverConfig = BroadcastReceiverConfig(requestCode = 1, action = "passive"),
        dbEntityListener = null, inMemoryIntervalMillis = 60_000, minJobInfoCount = 1, jobInfoTrackerIntervalMillis = 60_000,
        jobSchedulerHelperContract = object : JobSchedulerHelperContract {
            // Reports no pending jobs at all.
            override fun getAllPendingJobs() = emptyList<JobInfoEntity>()
        },
        passiveInterval = 60_000, passiveFastestInterval = 30_000, passiveExpirationDuration = 3_600_000
    )

    fun reset() {
        TrackingDatabase.INSTANCE = null
        // The private static field "instance" is set to null through reflection. Without this, the
        // EventService from an earlier test would be returned again.
        EventService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ListenerManager.clearListeners()
    }

    /** Database calls as the SDK makes them: off the main thread. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Up to 3000 rounds with a 10 ms sleep each, so roughly 30 seconds plus the time spent idling.
     * Every round first runs the work posted to the main looper and only then checks the
     * condition.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(3000) {
            // Robolectric's main looper runs posted work, including broadcast delivery, only when
            // it is idled.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * True when any receiver registered on the application has a filter that includes the action.
     */
    fun receiverRegistered(action: String) =
        shadowOf(app as android.app.Application).registeredReceivers.any { it.intentFilter.hasAction(action) }

    /**
     * The broadcast is delivered on the main looper, which waitFor idles.
     */
    fun send(action: String) = app.sendBroadcast(Intent(action))
}
