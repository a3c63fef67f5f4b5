/*
 * Turns permission, upload and shutdown outcomes into status results and hands them to
 * AndroidValleLinImpl.sendAndroidValleLinStatus, one function per outcome. Failure and
 * missing-permission cases log at warning level, and successes log at info level. No state is kept
 * between calls, so the functions can be called in any order and as often as needed.
 */
package io.vallelin.locs.initialize

import android.content.Context
import android.util.Log

import io.vallelin.utils.android.permissions.hasLocationPermission

/**
 * Each helper builds a result, logs its info under the AndroidValleLin tag, then sends it as a
 * status.
 */
object AndroidValleLinStatusHelper {

    fun notifyLocationPermissionMissingIfNeeded(context: Context) {
        // When permission is already granted, the function returns without logging or sending
        // anything, so only the missing case produces a status.
        if (hasLocationPermission(context).not()) {
            val result = AndroidValleLinResultImpl(
                AndroidValleLinStatus.LOCATION_PERMISSION_MISSING,
                "The app does not have location permission, will not initialize. Please initialize again after location permission is granted."
            )
            Log.w("AndroidValleLin", result.info)
            AndroidValleLinImpl.sendAndroidValleLinStatus(result)
        }
    }

    /**
     * count only feeds the message text. With the default 0 the info reads "Failed to send 0 data
     * points. Will try again later."
     */
    fun failedToSendDataPoints(count: Int = 0, throwable: Throwable?) {
        val result = AndroidValleLinResultImpl(
            AndroidValleLinStatus.DATA_SENT_FAILURE,
            "Failed to send $count data points. Will try again later.",
            throwable = throwable
        )
        // The throwable's text is appended after the info. A null throwable shows up as the word
        // null in the log line.
        Log.w("AndroidValleLin", "${result.info}. $throwable")
        AndroidValleLinImpl.sendAndroidValleLinStatus(result)
    }

    fun successfullySentDataPoints(count: Int = 0) {
        val result = AndroidValleLinResultImpl(
            AndroidValleLinStatus.DATA_SENT_SUCCESSFUL,
            "Successfully sent $count data points."
        )
        Log.i("AndroidValleLin", result.info)
        AndroidValleLinImpl.sendAndroidValleLinStatus(result)
    }

    fun successfullyShutdown() {
        val result = AndroidValleLinResultImpl(
            AndroidValleLinStatus.SHUTDOWN_SUCCESSFUL,
            "Successfully shutdown."
        )
        Log.i("AndroidValleLin", result.info)
        AndroidValleLinImpl.sendAndroidValleLinStatus(result)
    }

    /**
     * because is appended with no separator, so it must carry its own leading punctuation. The
     * default gives "Failed to shutdown.", while ": timeout" gives "Failed to shutdown: timeout".
     */
    fun failedToShutdown(because: String = ".") {
        val result = AndroidValleLinResultImpl(
            AndroidValleLinStatus.SHUTDOWN_FAILURE,
            "Failed to shutdown$because"
        )
        Log.w("AndroidValleLin", result.info)
        AndroidValleLinImpl.sendAndroidValleLinStatus(result)
    }
}
