package io.vallelin.xlog.scheduler

import io.d.j.a_2 as Schedulers
import io.d.v as Scheduler

internal class SchedulerProvider: BaseSchedulerProvider {

    /**
     * Default implementation used when synchronous execution isn't required.
     */
    override fun io(): Scheduler = Schedulers.b()

}
