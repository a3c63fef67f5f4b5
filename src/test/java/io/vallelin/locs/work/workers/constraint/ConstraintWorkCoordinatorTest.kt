package io.vallelin.locs.work.workers.constraint

import io.vallelin.locs.work.event.WorkEvent
import org.junit.Assert.assertEquals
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

        assertEquals(all, ConstraintWorkCoordinator.doWork(app))
        assertEquals(emptyList<WorkEvent>(), ConstraintWorkCoordinator.doWork(app))
        assertEquals(all, ConstraintWorkCoordinator.doWork(app, enforceIntervals = false))
    }
}
