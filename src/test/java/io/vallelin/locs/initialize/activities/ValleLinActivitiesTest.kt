/*
 * Checks that the SDK's two base activities pass permission results on to AndroidValleLin: a
 * granted fine-location result turns a disabled SDK enabled. Each test starts the stub server and
 * a fresh WorkManager with an empty status callback, and stops the server afterwards.
 */
package io.vallelin.locs.initialize.activities

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.AndroidValleLinStatusCallback
import io.vallelin.locs.initialize.endSdkTest
import io.vallelin.locs.initialize.startSdkTest
import io.vallelin.locs.initialize.waitUntil
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StubServer

@RunWith(RobolectricTestRunner::class)
class ValleLinActivitiesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var stub: StubServer

    @Before
    fun setUp() {
        stub = startSdkTest(app, AndroidValleLinStatusCallback { })
    }

    @After
    fun tearDown() = endSdkTest(stub)

    private fun forwardsAGrantedLocationPermission(activity: Activity) {
        // The SDK must start disabled, so enabling can only come from the forwarded result.
        assertFalse(AndroidValleLin.isEnabled(app))
        // Enabling happens asynchronously, so the next line waits instead of asserting at once.
        activity.onRequestPermissionsResult(7, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        waitUntil { AndroidValleLin.isEnabled(app) }
    }

    @Test
    fun valleLinActivityForwardsPermissionResults() =
        forwardsAGrantedLocationPermission(Robolectric.buildActivity(ValleLinActivity::class.java).setup().get())

    @Test
    fun valleLinAppCompatActivityForwardsPermissionResults() =
        forwardsAGrantedLocationPermission(Robolectric.buildActivity(ValleLinAppCompatActivity::class.java).setup().get())
}
