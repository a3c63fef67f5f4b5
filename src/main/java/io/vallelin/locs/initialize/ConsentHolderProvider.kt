/*
 * Builds a consent holder once EntityFinder is initialized with the application context, wrapping
 * the consent service's helper, or FallbackOrThrowAction's result when the service or helper is
 * null, which throws in debug builds.
 */
package io.vallelin.locs.initialize

import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder

internal object ConsentHolderProvider : () -> AndroidValleLinConsentHolder {

    override fun invoke(): AndroidValleLinConsentHolder {
        EntityFinder.initIfNeeded(ContextProvider.getApplicationContext())

        val consentService = EntityFinder.getConsentService()
        val consentContract: ConsentContract = consentService?.consentHelper
            ?: FallbackOrThrowAction.invoke()

        return AndroidValleLinConsentHolder(
            androidValleLinConsentContract = AndroidValleLinConsent(consentContract),
        )
    }

}
