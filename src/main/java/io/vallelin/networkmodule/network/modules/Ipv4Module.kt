package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Api

class Ipv4Module(sharedModule: SharedModule)
    : BaseValleLinModule<Ipv4Api>(
        sharedModule.encodedMapHeader,
        sharedModule.ipv4BaseModuleSettingsImpl) {

    override fun provideApiClassType(): Class<Ipv4Api> {
        return Ipv4Api::class.java
    }

}
