package io.vallelin.networkmodule.core.modules.base

/** A module whose requests carry [headerMap]. */
abstract class BaseValleLinModule<API>(
    private val headerMap: Map<String, String>,
    settings: BaseModuleSettingsImpl
) : BaseModule<API>(settings) {

    override fun provideHeaderMap(): Map<String, String> = headerMap
}
