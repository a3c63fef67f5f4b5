package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule
import io.vallelin.networkmodule.network.networking.beacon.BeaconsApi

class BeaconsModule(sharedModule: SharedModule)
    : BaseValleLinModule<BeaconsApi>(
        sharedModule.encodedMapHeader,
        sharedModule.baseModuleSettingsImpl) {

    override fun provideApiClassType(): Class<BeaconsApi> {
        return BeaconsApi::class.java
    }

}
