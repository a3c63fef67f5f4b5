/*
 * Contract for a version source; its nested Type enum has the single value SDK.
 */
package io.vallelin.locs.service

interface SdkVersionServiceContract {
    val sdkVersion: String
    val type: Type

    enum class Type { SDK }
}
