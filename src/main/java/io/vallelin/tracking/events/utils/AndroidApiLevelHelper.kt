/*
 * Answers whether the device runs Android 10 (API 29, Q) or later.
 */
package io.vallelin.tracking.events.utils

import android.os.Build

object AndroidApiLevelHelper {
    fun isAndroid10AndAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    fun isAndroidBelow10(): Boolean = !isAndroid10AndAbove()
}
