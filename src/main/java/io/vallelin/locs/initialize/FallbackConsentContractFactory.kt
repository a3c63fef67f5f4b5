/*
 * Creates a new ConsentContractFallback on every invocation, for use where a fallback contract is
 * needed.
 */
package io.vallelin.locs.initialize

internal object FallbackConsentContractFactory : () -> AndroidValleLinImpl.ConsentContractFallback {

    override fun invoke(): AndroidValleLinImpl.ConsentContractFallback {
        return AndroidValleLinImpl.ConsentContractFallback()
    }

}
