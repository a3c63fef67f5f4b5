/*
 * Binds SettingsApi to the base module by returning its class, but unlike LocationModule it uses
 * SharedModule's settings-specific headers and base module settings.
 */
package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule
import io.vallelin.networkmodule.network.networking.setting.SettingsApi

class SettingsModule(sharedModule: SharedModule)
    : BaseValleLinModule<SettingsApi>(
        sharedModule.settingsHeadersMap,
        sharedModule.settingsBaseModuleSettingsImpl) {

    override fun provideApiClassType(): Class<SettingsApi> {
        return SettingsApi::class.java
    }

}
