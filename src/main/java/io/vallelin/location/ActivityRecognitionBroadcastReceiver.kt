/*
 * Forwards activity-recognition broadcasts into a channel. The receiver keeps only a weak
 * reference to that channel. It checks each incoming Intent for a result and hands any extracted
 * result to the channel from a coroutine.
 */
package io.vallelin.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognitionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ActivityRecognitionBroadcastReceiver(
    channel: BaseActivityRecognitionChannel
) : BroadcastReceiver() {

    /**
     * The weak reference keeps the receiver from holding the channel alive. Once the channel is
     * collected, every later broadcast is silently dropped.
     */
    private val channelRef = WeakReference(channel)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }

        val channel = channelRef.get()

        if (channel != null) {
            // Check if the Intent contains an ActivityRecognitionResult.
            if (ActivityRecognitionResult.hasResult(intent)) {
                // Each broadcast gets a new scope built on the channel's parentContext. onReceive
                // returns at once and sends the result later, without waiting.
                with(CoroutineScope(channel.parentContext)) {
                    launch {
                        ActivityRecognitionResult.extractResult(intent)?.also { result ->
                            channel.sendElementSafely(result)
                        }
                    }
                }

            }
        }
    }

}
