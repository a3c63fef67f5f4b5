package io.vallelin.location.gms.task

import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.TimeUnit

/**
 * Channel base listener class for listening to changes within any
 * [ELEMENT] based type, for example, as a BroadcastReceiver
 * or perhaps some other element which can send and receive Intent's.
 *
 *
 * This listener is used in unison with a [Channel] thus for the
 * child class, it should make use of [Channel.send] and [Channel.receiveOrNull]
 * methods.
 *
 * Also, this utilizes [ELEMENT] purely for the ability to provide
 * a context (such as Context or Intent for BroadcastReceiver).
 *
 * Lastly, [ChannelElement] is utilized for the [channel] so that
 * it can be used for multiplexing.
 *
 * @see [ChannelElement]
 * @see [Duration]
 *
 **/
abstract class BaseTaskElementListener<TASK_RESULT, ELEMENT>(
    override val taskTimeout: Duration = Duration(30L, TimeUnit.SECONDS),
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED)
): BaseChannelElementListener<ELEMENT>(), TaskContract<TASK_RESULT> {

    /**
     * Method to await the provided task resulting in an implementation
     * of [TaskContract.provideRequestTask] then finally calls [listenToChannel]
     *
     */
    suspend fun startTask() {
        runCatching {

            awaitTaskResult(provideRequestTask(), taskTimeout)

        }.onSuccess {

            listenToChannel()

        }.onFailure {

            XLog.d(it)
            cancelChannelScope()

        }.getOrThrow()
    }

    /**
     * Method to await the provided task indicating a removal event
     * was requested via [TaskContract.provideRemovalTask] then finally calls
     * [cancelChannelScope] to leave the class in a passive state.
     *
     */
    suspend fun finishTask() {
        runCatching {

            awaitTaskResult(provideRemovalTask(), taskTimeout)

        }.onSuccess {

            XLog.i("Success finishing task, will cancelChannelScope, task_result = $it")
            cancelChannelScope()

        }.onFailure {

            XLog.d("Failure finishing task, will still cancelChannelScope, throwable =$it")
            cancelChannelScope()

        }.getOrThrow()
    }

}
