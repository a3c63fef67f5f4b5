package io.vallelin.xlog.scheduler

import io.reactivex.Scheduler

/**
 * Allow providing different types of [Scheduler].
 */
interface BaseSchedulerProvider {

    /**
     * Callers depend on this so either implementation below can be supplied.
     */
    fun io(): Scheduler

}
