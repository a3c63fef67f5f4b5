/*
 * Keeps the current consent contract in a volatile property so a replacement is seen by other
 * threads; reinitialize swaps in a new AndroidValleLinConsent wrapping the given contract.
 */
package io.vallelin.locs.initialize

import io.vallelin.consent.android.AndroidValleLinConsent
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract

class AndroidValleLinConsentHolder(
    @Volatile var androidValleLinConsentContract: AndroidValleLinConsentContract
) {

    fun reinitialize(consentContract: ConsentContract) {
        androidValleLinConsentContract = AndroidValleLinConsent(consentContract)
    }
}
