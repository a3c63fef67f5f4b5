/*
 * Runs activity-recognition updates as a task-backed channel. Starting registers a broadcast
 * receiver under the configured action, then requests updates that target a PendingIntent
 * broadcasting that same action. Incoming results reach the receiver, which pushes them into the
 * buffered channel. Stopping unregisters the receiver and then removes the updates. Errors from
 * the task layer reach the caller's onError.
 */
package io.vallelin.location

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.CoroutineContext

@ExperimentalCoroutinesApi
internal abstract class BaseActivityRecognitionChannel(
    override val parentContext: CoroutineContext,
    taskTimeout: Duration,
    override val detectionInterval: Duration,
    override val activityRecognitionClient: ActivityRecognitionClient,
    val receiverConfig: BroadcastReceiverConfig,
    override val channel: Channel<ActivityRecognitionResult> = Channel(Channel.BUFFERED)
) : BaseTaskChannel<Void, ActivityRecognitionResult>(taskTimeout),
    ActivityRecognitionChannelContract, BroadcastReceiverHolderContract {

    /**
     * Built lazily from receiverConfig. It carries the same action as receiverIntentFilter, so
     * broadcasts fired through it match the registered receiver.
     */
    override val pendingIntent by lazy {
        // We use getBroadcast to let the Intent be received by a BroadcastReceiver.
        PendingIntent.getBroadcast(
            activityRecognitionClient.applicationContext,
            receiverConfig.requestCode,
            Intent(actionString),
            receiverConfig.flags
        )
    }

    /**
     * Lazy, so a single receiver instance is used by both register and unregister calls.
     */
    override val receiver: BroadcastReceiver by lazy {
        ActivityRecognitionBroadcastReceiver(this)
    }

    /**
     * Unlike the lazy members, this filter is built during construction. It reads receiverConfig's
     * action through actionString.
     */
    override val receiverIntentFilter = IntentFilter(actionString)

    val actionString get() = receiverConfig.action

    override suspend fun provideRequestTask(): Task<Void> {
        // The interval is converted to milliseconds. For example, Duration(10, SECONDS) becomes
        // 10000.
        return activityRecognitionClient.requestActivityUpdates(
            /* detectionIntervalMillis = */
            detectionInterval.timeUnit.toMillis(detectionInterval.duration),
            /*
            callbackIntent =
            */ pendingIntent
        )
    }

    override suspend fun provideRemovalTask(): Task<Void> {
        return activityRecognitionClient.removeActivityUpdates(pendingIntent)
    }

    override suspend fun startActivityRecognitionUpdates(
        block: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        // The receiver is registered before the request task starts, so results that arrive right
        // after the request already have a receiver to handle them.
        registerReceiver(activityRecognitionClient.applicationContext)
        // A failed request unregisters the receiver again, before onError runs.
        startTask(block) {
            unregisterReceiver(activityRecognitionClient.applicationContext)
            onError(it)
        }
    }

    override suspend fun stopActivityRecognitionUpdates(
        block: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        // The receiver is unregistered before removal is attempted. Broadcasts arriving after this
        // call are no longer received, even if removal later fails.
        unregisterReceiver(activityRecognitionClient.applicationContext)
        finishTask(block, onError)
    }

}
