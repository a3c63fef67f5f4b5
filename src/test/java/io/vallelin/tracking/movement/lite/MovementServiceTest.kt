/*
 * Runs MovementService next to an EventService that has power and UI-mode receiver trackers.
 * Location permissions are granted first. The test waits for the collector to settle in
 * NotInVehicleState with a passive location request. Power plus car mode must then make the
 * tracker active in InVehicleActiveState, and disconnecting power must return it to passive in
 * InVehiclePassiveState. Both services are stopped at the end.
 */
package io.vallelin.tracking.movement.lite

import android.Manifest
import android.app.Application
import android.app.UiModeManager
import android.content.Intent
import io.vallelin.tracking.TrackingTestSupport
import io.vallelin.tracking.TrackingTestSupport.RecordingApi
import io.vallelin.tracking.TrackingTestSupport.app
import io.vallelin.tracking.TrackingTestSupport.io
import io.vallelin.tracking.TrackingTestSupport.receiverRegistered
import io.vallelin.tracking.TrackingTestSupport.send
import io.vallelin.tracking.TrackingTestSupport.settings
import io.vallelin.tracking.TrackingTestSupport.waitFor
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.tracking.movement.lite.collection.states.InVehicleActiveState
import io.vallelin.tracking.movement.lite.collection.states.InVehiclePassiveState
import io.vallelin.tracking.movement.lite.collection.states.NotInVehicleState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MovementServiceTest {

    @Test
    fun carModeWithPowerTurnsLocationRequestsActiveAndDisconnectTurnsThemPassive() {
        // Resetting inside the test, since this class has no @Before.
        TrackingTestSupport.reset()
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val events = EventService.initialize(app, settings(RecordingApi(),
            TrackerType.POWER_BATTERY_RECEIVER_TRACKER, TrackerType.UI_MODE_RECEIVER_TRACKER))
        val movement = MovementService.initialize(app, MovementServiceSettings(
            enabled = true, locationManagerEnabled = true, activeIntervalMillis = 1_000,
            passiveInterval = 60_000, passiveFastestInterval = 30_000, passiveExpirationDuration = 3_600_000))
        // The !! makes the test fail at once if the service built no active location tracker.
        val tracker = movement.activeLocationEventTracker!!
        waitFor("receivers") { receiverRegistered(Intent.ACTION_POWER_CONNECTED) && receiverRegistered(UiModeManager.ACTION_ENTER_CAR_MODE) }
        // The starting point: a location request already exists but is not active.
        waitFor("not in a vehicle, passive requests") {
            MovementCollector.currentState is NotInVehicleState && tracker.locationRequest != null && !tracker.isActive
        }

        send(Intent.ACTION_POWER_CONNECTED)
        // Car mode is sent only after the power row is stored, so the order in which the two
        // events are handled is fixed.
        waitFor("power row") { io { events.trackingDatabase.powerEventDao().count() } == 1 }
        send(UiModeManager.ACTION_ENTER_CAR_MODE)
        waitFor("active") { MovementCollector.currentState is InVehicleActiveState && tracker.isActive }

        send(Intent.ACTION_POWER_DISCONNECTED)
        waitFor("passive") { MovementCollector.currentState is InVehiclePassiveState && !tracker.isActive }

        // Stopping the trackers unregisters the receivers that this test registered.
        events.trackerManager.stopTrackers()
        movement.stop()
    }
}
