package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule
import io.vallelin.networkmodule.network.networking.event.EventsApi

class EventsModule(sharedModule: SharedModule)
    : BaseValleLinModule<EventsApi>(
        sharedModule.encodedMapHeader,
        sharedModule.baseModuleSettingsImpl) {

    override fun provideApiClassType(): Class<EventsApi> {
        return EventsApi::class.java
    }

}
