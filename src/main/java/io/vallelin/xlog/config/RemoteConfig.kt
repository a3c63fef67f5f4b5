/*
 * Gives the upload code its server address, taken from the settings.
 */
package io.vallelin.xlog.config

import io.vallelin.utils.core.setup.hostSettingUrl
import io.vallelin.xlog.data.ConfigSettings

/**
 * Where and how the exception upload is sent, from the settings; the base URL goes through the host setting.
 */
class RemoteConfig(val configSettings: ConfigSettings) {

    /**
     * Computed on each read, so a later change to stub.server takes effect.
     */
    val baseUrl: String
        get() = hostSettingUrl(configSettings.baseUrl)
}
