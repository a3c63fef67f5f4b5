/*
 * Queues consent submissions and replays them through a ConsentDispatcherContract, whose Boolean
 * reports whether each send went through.
 */
package io.vallelin.consent.network.dispatcher

import io.vallelin.consent.network.models.data.request.ConsentUpdate

/** A consent submission waiting to be sent. */
data class ConsentRequest(val consentUpdate: ConsentUpdate)

/**
 * Because it is a fun interface, the dispatcher can be a lambda around the actual send.
 */
fun interface ConsentDispatcherContract {
    /** @return whether the request was sent */
    fun sendOptChoice(consentRequest: ConsentRequest): Boolean
}

interface ConsentQueueContract {
    fun addToQueue(consentRequest: ConsentRequest)
    fun processAllRequestsInQueue(action: ConsentDispatcherContract, retryLimit: Int): Boolean
    fun removeFromQueue(consentRequest: ConsentRequest): Boolean
}
