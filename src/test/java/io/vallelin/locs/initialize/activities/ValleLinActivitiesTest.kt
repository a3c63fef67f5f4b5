package io.vallelin.locs.initialize.activities

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import io.vallelin.locs.initialize.AndroidValleLin
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StubServer
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ValleLinActivitiesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val direct = Executor { it.run() }
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor { }.setTaskExecutor(direct).build(),
            WorkManagerTaskExecutor(direct), true))
    }

    private fun forwardsAGrantedLocationPermission(activity: Activity) {
        val stub = StubServer.startForRun()
        try {
            assertFalse(AndroidValleLin.isEnabled(app))
            activity.onRequestPermissionsResult(7, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
            val end = System.currentTimeMillis() + 30_000
            while (!AndroidValleLin.isEnabled(app)) {
                check(System.currentTimeMillis() < end) { "the SDK was not initialized" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        } finally {
            stub.stop()
        }
    }

    @Test
    fun valleLinActivityForwardsPermissionResults() =
        forwardsAGrantedLocationPermission(Robolectric.buildActivity(ValleLinActivity::class.java).setup().get())

    @Test
    fun valleLinAppCompatActivityForwardsPermissionResults() =
        forwardsAGrantedLocationPermission(Robolectric.buildActivity(ValleLinAppCompatActivity::class.java).setup().get())
}
