/*
 * Supplies AndroidValleLinImpl's fallback consent contract, except when isBuildConfigDebug is
 * true, where it throws a Throwable carrying the consent initialization failure message.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.utils.isBuildConfigDebug

internal object FallbackOrThrowAction : () -> AndroidValleLinImpl.ConsentContractFallback {

    override fun invoke(): AndroidValleLinImpl.ConsentContractFallback {
        if (isBuildConfigDebug()) {
            // For debug purposes
            throw Throwable(AndroidValleLinImpl.FAILED_TO_INITIALIZE_CONSENT_NETWORK_ENTITY)
        }
        return AndroidValleLinImpl.fallbackConsentContract
    }

}
