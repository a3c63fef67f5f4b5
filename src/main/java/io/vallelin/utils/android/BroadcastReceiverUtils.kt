package io.vallelin.utils.android

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BroadcastReceiver.goAsync(
    coroutineScope: CoroutineScope = GlobalScope,
    block: suspend () -> Unit) {

    // This keeps the broadcast alive after onReceive returns. The pending result closes when
    // finish() runs after block, even when block throws.
    val pendingResult = goAsync()
    coroutineScope.launch {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}

fun BroadcastReceiver.doAsyncWork(
    coroutineScope: CoroutineScope = GlobalScope,
    block: suspend () -> Unit) {

    // Unlike goAsync, nothing holds the broadcast open, so it may end before block finishes.
    coroutineScope.launch {
        block()
    }
}
