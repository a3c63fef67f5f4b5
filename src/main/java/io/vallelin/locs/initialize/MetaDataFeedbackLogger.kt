package io.vallelin.locs.initialize

import android.util.Log

internal object MetaDataFeedbackLogger : (String) -> Unit {

    operator override fun invoke(logMessage: String) {
        // All messages are logged at warning level under the fixed AndroidValleLin tag.
        Log.w("AndroidValleLin", logMessage)
    }
}
