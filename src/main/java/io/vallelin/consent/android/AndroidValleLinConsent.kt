/*
 * Wraps a ConsentContract in its callback form, with Dispatchers.Main as the dispatcher. A
 * top-level function returns that wrapper typed as the Android contract.
 */
package io.vallelin.consent.android

import io.vallelin.consent.network.InternalAndroidValleLinConsent
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import kotlinx.coroutines.Dispatchers

/** The callback form of [consentContract], calling back on Android's main thread. */
class AndroidValleLinConsent(consentContract: ConsentContract) :
    InternalAndroidValleLinConsent(consentContract, Dispatchers.Main)

/**
 * Returns the wrapper as the interface type, so callers never need the concrete class.
 */
fun toAndroidValleLinContract(consentContract: ConsentContract): AndroidValleLinConsentContract =
    AndroidValleLinConsent(consentContract)
