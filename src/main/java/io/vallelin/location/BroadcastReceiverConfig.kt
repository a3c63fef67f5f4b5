/*
 * Holds a broadcast's request code, PendingIntent flags and action string.
 */
package io.vallelin.location

import android.app.PendingIntent.FLAG_CANCEL_CURRENT

data class BroadcastReceiverConfig(
    val requestCode: Int,
    val flags: Int = FLAG_CANCEL_CURRENT,
    val action: String
)
