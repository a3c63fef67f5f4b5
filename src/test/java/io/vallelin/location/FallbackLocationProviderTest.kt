/*
 * Tests how FallbackLocationProvider chooses its backend, and the two backends beneath it. Fixes
 * simulated on Robolectric's LocationManager shadow reach the shared callback, which collects
 * them. The tests also check how an XLocationRequest becomes a fused request, and that an unknown
 * priority fails the returned task instead of throwing. A last one checks how the native backend
 * picks its last known location among several providers.
 */
package io.vallelin.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.location.gms.flp.FusedLocationProvider
import io.vallelin.location.gms.flp.toFusedLocationRequest
import io.vallelin.location.native_.NativeLocationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FallbackLocationProviderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * A CopyOnWriteArrayList, since the suspending callback may add fixes from another thread
     * while the test reads them.
     */
    private val received = CopyOnWriteArrayList<Location>()
    private val callback = object : XLocationCallback {
        override suspend fun onLocationResult(result: XLocationResult) {
            received.addAll(result.allLocations())
        }

        override suspend fun onLocationAvailability(availability: XLocationAvailability) {}
    }

    /**
     * Accuracy is set only when it is given, so a fix without it has no accuracy of its own.
     */
    private fun fix(latitude: Double, time: Long = 0, accuracy: Float? = null) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.time = time
        accuracy?.let { this.accuracy = it }
    }

    /**
     * Stops quietly after 5 seconds; the caller's assertion then reports what did arrive.
     */
    private fun waitForReceived(count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (received.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun feed(location: Location) {
        // simulateLocation hands the fix to the registered listeners, and idling runs any delivery
        // posted to the main looper.
        shadowOf(locationManager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutPlayServicesItDeliversTheNativeFixesUntilRemoved() {
        // Without the fourth argument, the native backend is chosen, as the next assertion checks.
        val provider = FallbackLocationProvider(context, true, callback)
        val request = XLocationRequest(0, 0f, LocationRequest.PRIORITY_HIGH_ACCURACY)

        assertTrue(provider.xLocationProvider is NativeLocationProvider)
        assertTrue(provider.requestLocationUpdates(request, Looper.getMainLooper()).isSuccessful)
        feed(fix(45.1, 1000))
        feed(fix(45.2, 2000))
        waitForReceived(2)
        assertTrue(provider.removeLocationUpdates().isSuccessful)
        // This fix is fed after removal. The 200 ms sleep gives it time to arrive if it were still
        // delivered, and the list must hold only the two earlier fixes.
        feed(fix(45.3, 3000))
        Thread.sleep(200)

        // Sorted, so the check does not depend on delivery order.
        assertEquals(listOf(45.1, 45.2), received.map { it.latitude }.sorted())
    }

    @Test
    fun playServicesPickTheFusedProviderAndNoneEnabledTheInactiveOne() {
        // With the fourth argument true, the fused provider is used. With both flags false, the
        // inactive provider is used.
        assertTrue(FallbackLocationProvider(context, true, callback, true).xLocationProvider is FusedLocationProvider)
        assertTrue(FallbackLocationProvider(context, false, callback, false).xLocationProvider
                is FallbackLocationProvider.InactiveLocProvider)
    }

    @Test
    fun theFusedRequestCarriesEachFieldThatIsSet() {
        // The arguments after the priority map, by the fields asserted below, to fastest interval
        // 2000, 3 updates, max wait 30000, and 60000 for the expiration.
        val full = XLocationRequest(10_000, 5f, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 2_000, 3, 60_000, 30_000)
            .toFusedLocationRequest()
        val plain = XLocationRequest(10_000, 5f, LocationRequest.PRIORITY_LOW_POWER).toFusedLocationRequest()

        assertEquals(listOf(10_000L, 5f, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 2_000L, 3, 30_000L),
            listOf(full.interval, full.smallestDisplacement, full.priority, full.fastestInterval, full.numUpdates, full.maxWaitTime))
        // The expiration is checked only for being set, not against 60000.
        assertTrue(full.expirationTime < Long.MAX_VALUE)
        // Fields that are not given fall back to unlimited updates, a max wait equal to the 10000
        // interval, and no expiration.
        assertEquals(listOf(Int.MAX_VALUE, 10_000L, Long.MAX_VALUE), listOf(plain.numUpdates, plain.maxWaitTime, plain.expirationTime))
    }

    @Test
    fun anUnknownPriorityComesBackAsAFailedTask() {
        // Priority 42 matches none of LocationRequest's constants. The native provider returns it
        // as an XLocationProviderException inside the task.
        val task = NativeLocationProvider(context, callback).requestLocationUpdates(XLocationRequest(1000, 0f, 42), Looper.getMainLooper())

        assertTrue(task.exception is XLocationProviderException)
    }

    @Test
    fun theLastKnownLocationIsTheMostAccurateAndTheOlderOnATie() {
        // Accuracies are 50, 20 and 20, and times are 500, 1000 and 1500. The network fix loses on
        // accuracy, and of the two at 20 the older GPS fix at 1000 wins, giving latitude 2.0.
        val fixes = mapOf(LocationManager.NETWORK_PROVIDER to fix(1.0, 500, 50f),
            LocationManager.GPS_PROVIDER to fix(2.0, 1000, 20f), LocationManager.PASSIVE_PROVIDER to fix(3.0, 1500, 20f))
        // Each fix's provider is set to the name it is stored under.
        fixes.forEach { (name, fix) -> shadowOf(locationManager).setLastKnownLocation(name, fix.apply { provider = name }) }

        assertEquals(2.0, NativeLocationProvider(context, callback).getLastKnownLocation().result!!.latitude, 0.0)
    }
}
