/*
 * Runs EventService under Robolectric with chosen trackers and a RecordingApi, then watches rows
 * appear in its tracking database. The rows are caused by broadcasts and activity lifecycle
 * changes that the tests drive. Trackers write asynchronously, so every check polls with waitFor,
 * and database reads go through io to stay off the main thread. Each test resets the SDK
 * singletons first. The remaining tests check that an interval tracker can be started and stopped
 * many times without hanging, and that sent events are deleted only when the API reports success.
 */
package io.vallelin.tracking.events

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import io.vallelin.tracking.TrackingTestSupport
import io.vallelin.tracking.TrackingTestSupport.RecordingApi
import io.vallelin.tracking.TrackingTestSupport.app
import io.vallelin.tracking.TrackingTestSupport.io
import io.vallelin.tracking.TrackingTestSupport.receiverRegistered
import io.vallelin.tracking.TrackingTestSupport.send
import io.vallelin.tracking.TrackingTestSupport.settings
import io.vallelin.tracking.TrackingTestSupport.waitFor
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.trackers.power.PowerBatteryTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventServiceTest {

    /**
     * Runs before each test so that EventService.initialize builds a new service with this test's
     * settings.
     */
    @Before
    fun setUp() = TrackingTestSupport.reset()

    @Test
    fun startedTrackersWriteTheirRowsUntilStopped() {
        // what the platform does with the manifest's provider
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Four trackers are started together: power/battery and UI mode receivers, the lifecycle
        // tracker and the in-memory tracker.
        val service = EventService.initialize(app, settings(RecordingApi(),
            TrackerType.POWER_BATTERY_RECEIVER_TRACKER, TrackerType.UI_MODE_RECEIVER_TRACKER,
            TrackerType.LIFECYCLE_TRACKER, TrackerType.IN_MEMORY_TRACKER))
        val simple = service.trackingDatabase.simpleEventDao()
        val power = service.trackingDatabase.powerEventDao()
        // Reads at most 100 simple-event rows and returns their names.
        fun names() = io { simple.loadEvents(100L).map { it.eventName } }

        waitFor("in-memory row") { EventName.IN_MEMORY.name in names() }
        // The broadcasts below are sent only once both receivers are registered; a broadcast sent
        // earlier would reach no receiver.
        waitFor("receivers") { receiverRegistered(Intent.ACTION_POWER_CONNECTED) && receiverRegistered(UiModeManager.ACTION_ENTER_CAR_MODE) }

        send(Intent.ACTION_POWER_CONNECTED)
        send(Intent.ACTION_POWER_DISCONNECTED)
        // One row per broadcast is expected, so the count is 2.
        waitFor("power rows") { io { power.count() } == 2 }
        // Compared as a set because the order of the two rows is not checked.
        assertEquals(setOf(PowerEventType.CONNECTED, PowerEventType.DISCONNECTED), io { power.load(10L) }.map { it.powerEventType }.toSet())

        send(UiModeManager.ACTION_ENTER_CAR_MODE)
        send(UiModeManager.ACTION_EXIT_CAR_MODE)
        waitFor("car mode rows") { names().containsAll(listOf(EventName.ENTER_CAR_MODE.name, EventName.EXIT_CAR_MODE.name)) }

        // Starting and stopping the only activity moves the process to the background through
        // ProcessLifecycleOwner.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        waitFor("background row") {
            // ProcessLifecycleOwner reports the process stop after a delay posted to the main
            // looper. Advancing one second per round lets that delayed message run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            EventName.ENTERED_BACKGROUND.name in names()
        }

        // After stopping, both receivers must be unregistered.
        service.trackerManager.stopTrackers()
        waitFor("receivers gone") { !receiverRegistered(Intent.ACTION_POWER_CONNECTED) && !receiverRegistered(UiModeManager.ACTION_ENTER_CAR_MODE) }
    }

    @Test
    fun anIntervalTrackerStopsAsOftenAsItIsStarted() = io {
        // The tracker is built directly with a 60-second interval, without going through
        // EventService.
        val tracker = PowerBatteryTracker(app, TrackingDatabase.getInstance(app), 60_000, null)
        runBlocking {
            // Seventy rounds make a start and stop that fail to pair up likely to show.
            repeat(70) {
                val tracking = launch { tracker.startTracking() }
                repeat(2) { yield() } // until its stop listener is subscribed
                // The timeout turns a hang into a failure. join proves that startTracking actually
                // returned after stopTracking.
                withTimeout(5_000) { tracker.stopTracking(); tracking.join() }
            }
        }
    }

    @Test
    fun sendingDeletesTheSentEventsOnlyOnSuccess() {
        // The API refuses the first send.
        val api = RecordingApi(succeed = false)
        val service = EventService.initialize(app, settings(api))
        val dao = service.trackingDatabase.simpleEventDao()
        // Two rows are stored, and both are sent together below.
        io { service.insertEventEntities(app, SimpleEventEntity(eventName = "IN_MEMORY", source = "t"), SimpleEventEntity(eventName = "ENTER_CAR_MODE")) }

        io { service.sendSimpleEventEntities(dao.loadEvents(100L), deleteAfterSuccessfulSend = true) }
        // The send failed, so both rows stay in the database.
        assertEquals(2, io { dao.countEvents() })
        // The single recorded batch holds both events as maps keyed by "eventName".
        assertEquals(setOf("IN_MEMORY", "ENTER_CAR_MODE"), api.sent.single().map { it["eventName"] }.toSet())

        api.succeed = true
        io { service.sendSimpleEventEntities(dao.loadEvents(100L), deleteAfterSuccessfulSend = true) }
        // The same rows are now accepted, and deleteAfterSuccessfulSend removes them.
        assertEquals(0, io { dao.countEvents() })
    }
}
