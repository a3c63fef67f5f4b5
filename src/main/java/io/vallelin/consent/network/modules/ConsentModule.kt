/*
 * Binds the consent Retrofit API type to the base module, using the header map and settings that a
 * SharedModule builds.
 */
package io.vallelin.consent.network.modules

import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule

class ConsentModule(
    sharedModule: SharedModule
) : BaseValleLinModule<RetrofitConsentApi>(
    sharedModule.encodedMapHeader,
    sharedModule.baseModuleSettingsImpl
) {

    override fun provideApiClassType(): Class<RetrofitConsentApi> =
        RetrofitConsentApi::class.java
}
