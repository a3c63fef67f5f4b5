/*
 * Ties SignalFrameApi to the wireless registry settings from SharedModule, so its client gets
 * forced gzip, the Gson without HTML escaping and the getSfUrl base URL.
 */
package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseModule
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameApi
import retrofit2.Retrofit

@ExperimentalUnsignedTypes
class SignalFrameModule(sharedModule: SharedModule) : BaseModule<SignalFrameApi>(sharedModule.wirelessRegistryModuleSettingsImpl) {


    override fun provideApiClassType(): Class<SignalFrameApi> {
        return SignalFrameApi::class.java
    }

    override fun provideRetrofitBuilder(): Retrofit.Builder {
        return getDefaultRetrofitBuilder()
    }

    /**
     * Returns an empty map, so this module adds no headers of its own.
     */
    override fun provideHeaderMap(): Map<String, String> {
        return mapOf()
    }

}
