/*
 * Stateless helpers shared by both UI mode trackers: one maps a car-mode broadcast action to an
 * event name, the other checks whether the current UI mode type is car.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

import io.vallelin.tracking.core.events.models.types.EventName

object UiModeHelper {

    fun getCarModeOrNull(intent: Intent): EventName? {
        return when (intent.action) {
            UiModeManager.ACTION_ENTER_CAR_MODE -> EventName.ENTER_CAR_MODE
            UiModeManager.ACTION_EXIT_CAR_MODE  -> EventName.EXIT_CAR_MODE
            else -> null
        }
    }


    fun isInCarMode(context: Context): Boolean {
        val uiModeService = context.applicationContext.getSystemService(Context.UI_MODE_SERVICE)

        // A missing or differently typed service yields null, which never equals UI_MODE_TYPE_CAR,
        // so the result is false instead of an exception.
        return (uiModeService as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }

}
