/*
 * Checks two helpers. One is ConnMngrHelper's Wi-Fi check when a network's details cannot be read.
 * The other is GmsExceptionUtils, which recognises Play services task exceptions and can install a
 * default handler that drops only those, passing every other throwable on to the handler set
 * before it.
 */
package io.vallelin.locs.common.utils

import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The connectivity check and the Play services crash filter. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The exception Play services' tasks throw when a result is set twice. */
    private val gmsException = IllegalStateException("Results have already been set").apply {
        // A single frame in Play services' TaskCompletionSource.setResult. The exception is never
        // thrown; it is only handed to the code under test.
        stackTrace = arrayOf(StackTraceElement("com.google.android.gms.tasks.TaskCompletionSource", "setResult", null, 1))
    }

    @Test
    fun aNetworkGoneBeforeItsInfoIsReadIsNotWifi() {
        // The network is added with null NetworkInfo, so nothing about it can be read.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).addNetwork(ShadowNetwork.newInstance(7), null)

        assertFalse(ConnMngrHelper.isConnectedThroughWifi(app))
    }

    @Test
    fun aPlayServicesTaskExceptionIsRecognised() {
        assertTrue(GmsExceptionUtils.isGMSException(gmsException))
    }

    @Test
    fun theInstalledHandlerDropsPlayServicesCrashesOnly() {
        val reached = mutableListOf<Throwable>()
        // This handler is set first, so the handler installed next has a previous one to pass
        // non-Play-services throwables to. The list records what reaches it.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable -> reached += throwable }
        val other = IllegalStateException("other")

        GmsExceptionUtils.handleGMSException(handleOnAnyThread = true)
        // The installed handler is called directly on the current thread; nothing is actually
        // thrown.
        listOf(gmsException, other).forEach { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), it) }

        assertEquals(listOf(other), reached)
    }
}
