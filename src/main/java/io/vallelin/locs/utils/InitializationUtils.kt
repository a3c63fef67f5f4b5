/*
 * Keeps the SDK's on/off flag in the default preferences file and builds the EventEnforcer that
 * limits how often the recurring work is rescheduled. AndroidValleLinHelper.initialize uses that
 * enforcer to choose between REPLACE and KEEP.
 */
package io.vallelin.locs.utils

import android.content.Context
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer

object InitializationUtils {

    private const val SDK_ENABLED_KEY = "sdkEnabled"

    /**
     * Defaults to false, so the SDK counts as disabled until enableSDK has been called.
     */
    fun sdkEnabled(context: Context): Boolean = provideSharedPrefs(context).getBoolean(SDK_ENABLED_KEY, false)

    fun enableSDK(context: Context) = setSdkEnabled(context, true)

    fun disableSDK(context: Context) = setSdkEnabled(context, false)

    private fun setSdkEnabled(context: Context, enabled: Boolean) {
        // commit writes synchronously before returning, unlike apply, so the flag is on disk once
        // this call ends.
        provideSharedPrefs(context).edit().putBoolean(SDK_ENABLED_KEY, enabled).commit()
    }

    /** Lets the recurring work be scheduled anew at most once per millisBetweenOneTimeWorkerInit. */
    fun provideInitFrequencyEnforcer(
        context: Context,
        workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context)
    ) = EventEnforcer(
        eventName = InitWorkEvent.INIT.name,
        sharedPrefs = provideWorkEventSharedPrefs(context),
        intervalInMillisecond = workSettings.millisBetweenOneTimeWorkerInit
    )
}
