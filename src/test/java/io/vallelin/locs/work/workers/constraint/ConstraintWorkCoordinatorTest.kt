/*
 * Checks when scheduled work events are due. doWork returns the events it ran, and EventEnforcer
 * decides for each event from the last run time it saved in preferences.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.Context
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.android.persistence.toUtilsSharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConstraintWorkCoordinatorTest {

    @Test
    fun eachWorkEventRunsOncePerItsIntervalUnlessIntervalsAreNotEnforced() {
        val app = RuntimeEnvironment.getApplication()
        val all = WorkEvent.values().toList()
        InitializationUtils.enableSDK(app)

        // On the first call after enabling, no event has run yet, so all are due. Right after
        // that, none are.
        assertEquals(all, ConstraintWorkCoordinator.doWork(app))
        assertEquals(emptyList<WorkEvent>(), ConstraintWorkCoordinator.doWork(app))
        // With enforcement off, every event runs regardless of the saved times.
        assertEquals(all, ConstraintWorkCoordinator.doWork(app, enforceIntervals = false))
    }

    @Test
    fun anEventIsDueOnceItsIntervalHasPassedOrWhenItsLastRunLiesAhead() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("enforcer-test", Context.MODE_PRIVATE)
        val enforcer = EventEnforcer("SEND_DATA", prefs.toUtilsSharedPrefs(), 1_000)
        // Nothing is saved yet, so the event is due at any time.
        assertTrue(enforcer.shouldRun(5_000))

        enforcer.saveTimeOfRunInSharedPrefs(5_000)
        // With a last run at 5000 and an interval of 1000, 5999 is too early and 6000 is due. 4000
        // lies before the last run and also counts as due.
        assertFalse(enforcer.shouldRun(5_999))
        assertTrue(enforcer.shouldRun(6_000))
        assertTrue(enforcer.shouldRun(4_000))
    }
}
