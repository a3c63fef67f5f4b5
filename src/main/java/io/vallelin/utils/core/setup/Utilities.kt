/*
 * Holds one shared set of helpers (Base64 contract, log, forest and gzip helper) built from a
 * config, and lets callers swap them all by installing another config. The lazy INSTANCE starts
 * from UtilitiesCoreConfig.defaultConfig. reinitialize rebuilds every derived field from the
 * config it is given. The companion's initialize functions use utilitiesType to decide whether to
 * call it.
 */
package io.vallelin.utils.core.setup

import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.gzip.GzipHelper
import io.vallelin.utils.core.logging.CoreLog
import io.vallelin.utils.core.logging.Forest
import io.vallelin.utils.core.logging.LogContract

class Utilities(currentConfig: UtilitiesCoreConfig) {

    @Volatile
    var currentConfig: UtilitiesCoreConfig = currentConfig

    @Volatile
    var base64Contract: Base64Contract = currentConfig.base64Contract

    @Volatile
    var log: LogContract = currentConfig.log

    @Volatile
    var xlog: Forest = CoreLog.provideForest(currentConfig.log)

    @Volatile
    var gzipHelper = GzipHelper(currentConfig.base64Contract)

    /**
     * Rewrites every field from the same new config, so the helpers never mix two configs. It
     * returns this same instance so the call can be chained.
     */
    @Synchronized
    fun reinitialize(currentConfig: UtilitiesCoreConfig): Utilities {
        this.currentConfig = currentConfig

        base64Contract = currentConfig.base64Contract
        log = currentConfig.log
        xlog = CoreLog.provideForest(currentConfig.log)
        gzipHelper = GzipHelper(currentConfig.base64Contract)
        return this
    }

    companion object {

        val INSTANCE: Utilities by lazy { Utilities(UtilitiesCoreConfig.defaultConfig) }

        @Synchronized
        fun get(): Utilities = INSTANCE

        @Synchronized
        fun currentConfig(): UtilitiesCoreConfig = INSTANCE.currentConfig

        /** Applies the config only when neither it nor the current one is an Android config. */
        @Synchronized
        fun initializeNonAndroid(utilitiesCoreConfig: UtilitiesCoreConfig): Utilities {

            // Once an Android config is current, later non-Android calls leave it in place and
            // only return INSTANCE.
            if(utilitiesCoreConfig.utilitiesType != UtilitiesType.ANDROID &&
                currentConfig().utilitiesType != UtilitiesType.ANDROID) {
                INSTANCE.reinitialize(utilitiesCoreConfig)
            }

            return INSTANCE
        }

        @Synchronized
        fun initializeAndroidOnly(utilitiesCoreConfig: UtilitiesCoreConfig): Utilities {
            // An Android config always replaces the current one, whatever it is. A non-Android
            // config is ignored here.
            if(utilitiesCoreConfig.utilitiesType == UtilitiesType.ANDROID) {
                INSTANCE.reinitialize(utilitiesCoreConfig)
            }

            return INSTANCE
        }

    }

}
