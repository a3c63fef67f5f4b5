/*
 * Keeps one in-memory first-in, first-out queue of consent requests and sends them through a
 * caller-supplied ConsentDispatcherContract. The three queue operations are synchronized on this
 * object and run their helper inside runBlocking, so the calling thread waits until the change or
 * send pass has finished. Processing starts at the head, tries each request up to retryLimit
 * times, and takes it off the queue only once it has been sent.
 */
package io.vallelin.consent.network.dispatcher

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Deque
import java.util.LinkedList

object ConsentDispatcher: ConsentQueueContract {

    /**
     * Oldest request is at the head: addToQueue appends at the tail and processing peeks from the
     * head.
     */
    val queue: Deque<ConsentRequest> = LinkedList<ConsentRequest>()

    @Throws(InterruptedException::class)
    @Synchronized
    override fun addToQueue(consentRequest: ConsentRequest) {

        runBlocking {

            launch {
                addHelper(consentRequest)
            }
        }
    }

    @Suppress("RedundantSuspendModifier")
    private suspend fun addHelper(consentRequest: ConsentRequest) {

        queue.addLast(consentRequest)
    }

    @Throws(InterruptedException::class)
    @Synchronized
    override fun processAllRequestsInQueue(action: ConsentDispatcherContract, retryLimit: Int): Boolean {

        var allSent = false

        // runBlocking returns only after the launched child finishes, so allSent is set before it
        // is read below.
        runBlocking {
            launch {
                allSent = processRequestsHelper(action, retryLimit)
            }
        }

        return allSent
    }

    private suspend fun processRequestsHelper(action: ConsentDispatcherContract, retryLimit: Int): Boolean {

        // An empty queue counts as everything sent.
        if (queue.isEmpty()) return true

        // Requests are sent in order; the first one that keeps failing stops processing and stays queued.
        while (!queue.isEmpty()) {

            val consentRequest = queue.peek()

            if (execute(consentRequest, action, retryLimit)) {

                // Removed only after a successful send, so a request that fails stays at the head
                // for the next call.
                queue.removeFirst()

            } else return false
        }

        return true
    }

    fun execute(consentRequest: ConsentRequest, action: ConsentDispatcherContract, retryLimit: Int): Boolean {

        var successfullySent = false

        var retries = 0

        // With retryLimit 3, a request that fails twice and then succeeds makes three
        // sendOptChoice calls and returns true. A retryLimit of 0 or less makes no calls and
        // returns false.
        while (!successfullySent && retries < retryLimit) {
            successfullySent = action.sendOptChoice(consentRequest)
            retries++
        }

        return successfullySent
    }

    @Throws(InterruptedException::class)
    @Synchronized
    override fun removeFromQueue(consentRequest: ConsentRequest): Boolean {

        var removed = false

        runBlocking {
            launch {
                removed = removeHelper(consentRequest)
            }
        }

        return removed
    }

    @Suppress("RedundantSuspendModifier")
    private suspend fun removeHelper(consentRequest: ConsentRequest): Boolean {
        // Removes the first element equal to consentRequest and returns false when there is none.
        return queue.remove(consentRequest)
    }

}
