package io.vallelin.xlog.scheduler

import io.d.j.a_2 as Schedulers
import io.d.v as Scheduler

/**
 * Allows for synchronous observations/subscriptions.
 */
internal class ImmediateSchedulerProvider: BaseSchedulerProvider{

    /**
     * Alternative to SchedulerProvider for when work must run synchronously.
     */
    override fun io(): Scheduler = Schedulers.c()

}
