/*
 * Binds LocationsApi to the base module by returning its class, and passes along SharedModule's
 * location header map and shared base module settings.
 */
package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule
import io.vallelin.networkmodule.network.networking.location.LocationsApi

class LocationModule(sharedModule: SharedModule)
    : BaseValleLinModule<LocationsApi>(
        sharedModule.locationHeaderMap,
        sharedModule.baseModuleSettingsImpl) {

    override fun provideApiClassType(): Class<LocationsApi> {
        return LocationsApi::class.java
    }

}
