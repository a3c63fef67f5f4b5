/*
 * Describes what an activity-recognition channel exposes: the client and callback PendingIntent
 * used to request updates, and the detection interval. It also supplies start and stop operations
 * that report to a success block or an error handler.
 */
package io.vallelin.location

import android.app.PendingIntent
import com.google.android.gms.location.ActivityRecognitionClient
import io.vallelin.utils.core.time.Duration
import kotlin.coroutines.CoroutineContext

internal interface ActivityRecognitionChannelContract {

    val pendingIntent: PendingIntent
    val activityRecognitionClient: ActivityRecognitionClient

    val detectionInterval: Duration

    /**
     * ActivityRecognitionBroadcastReceiver builds its delivery scope from this context for every
     * result it forwards.
     */
    val parentContext: CoroutineContext

    suspend fun startActivityRecognitionUpdates(
        block: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    )

    suspend fun stopActivityRecognitionUpdates(
        block: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    )

}
