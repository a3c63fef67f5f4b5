/*
 * Returns RxJava's trampoline scheduler, which queues work on the calling thread, so subscriptions
 * complete synchronously.
 */
package io.vallelin.xlog.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler

/**
 * Allows for synchronous observations/subscriptions.
 */
internal class ImmediateSchedulerProvider: BaseSchedulerProvider{

    override fun io(): Scheduler = Schedulers.trampoline()

}
