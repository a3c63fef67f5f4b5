/*
 * Creates a new SdkVersionService on every call and returns its sdkVersion string.
 */
package io.vallelin.locs.common.utils

import io.vallelin.sdk.service.SdkVersionService

object VersionHelper {
    fun sdkVersion(): String = SdkVersionService().sdkVersion
}
