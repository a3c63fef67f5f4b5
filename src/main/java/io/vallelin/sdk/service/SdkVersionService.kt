/*
 * Reports this module's fixed version string and marks its type as SDK.
 */
package io.vallelin.sdk.service

import io.vallelin.locs.service.SdkVersionServiceContract

class SdkVersionService : SdkVersionServiceContract {

    override val sdkVersion = "2.0.2"

    override val type = SdkVersionServiceContract.Type.SDK

}
