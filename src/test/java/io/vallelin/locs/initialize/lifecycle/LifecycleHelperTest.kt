/*
 * Checks that LifecycleHelper records process lifecycle events in the app database and calls its
 * listeners. The tests run in name order. The first sets up ValleLinProvider, which starts
 * observing ProcessLifecycleOwner, and drives start and stop through the registry so three named
 * events are stored. The second calls onEnterForeground directly on listeners that remove
 * themselves while being called.
 */
package io.vallelin.locs.initialize.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.locs.contextprovider.ValleLinProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinStatusCallback
import io.vallelin.locs.initialize.endSdkTest
import io.vallelin.locs.initialize.startSdkTest
import io.vallelin.locs.initialize.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In a class (so a JVM) of its own: LifecycleHelper starts observing the process lifecycle once per process, so the
 * provider's test runs first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LifecycleHelperTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the block on the IO dispatcher, off the main thread, and blocks the caller for its
     * result.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun theProviderStartsTheLifecycleRecords() {
        val stub = startSdkTest(app, AndroidValleLinStatusCallback { })
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The count before the provider runs; a higher count afterwards shows that the helper's
        // observer was added.
        val observers = lifecycle.observerCount
        // Sets up the provider the way the app's start does, which adds the lifecycle observer.
        Robolectric.setupContentProvider(ValleLinProvider::class.java, "com.Privirex.News.vallelinprovider")
        waitUntil { lifecycle.observerCount > observers }

        // Each record is inserted by a coroutine of its own, so they may land in any order.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        // Compared as a set, because order is not fixed. It needs one record for the process start
        // plus one for each event sent.
        waitUntil {
            io { EntityFinder.getAppDatabase().query("SELECT name FROM events", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() } } ==
                setOf("entered_memory", "entered_foreground", "entered_background")
        }
        endSdkTest(stub)
    }

    @Test
    fun theRecordsReachListenersThatRemoveThemselves() {
        val stub = startSdkTest(app, AndroidValleLinStatusCallback { })
        // The database is opened here because this test does not set up the provider.
        EntityFinder.initIfNeeded(app)
        val called = CopyOnWriteArrayList<LifecycleListener>()
        repeat(2) {
            LifecycleHelper.addListener(object : LifecycleListener {
                override fun onCreated() {}
                // A listener removing itself during the call must not stop the second listener
                // from being called, so both must be called.
                override fun onEnteredForeground() { called += this; LifecycleHelper.removeListener(this) }
                override fun onEnteredBackground() {}
            })
        }

        LifecycleHelper.onEnterForeground()

        waitUntil { called.size == 2 }
        endSdkTest(stub)
    }
}
