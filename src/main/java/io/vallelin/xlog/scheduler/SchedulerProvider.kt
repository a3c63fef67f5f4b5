/*
 * Supplies RxJava's shared io() pool for background work.
 */
package io.vallelin.xlog.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler

internal class SchedulerProvider: BaseSchedulerProvider {

    override fun io(): Scheduler = Schedulers.io()

}
