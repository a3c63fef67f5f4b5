package io.vallelin.utils.core.inet

/**
 * Validates the IP addresses the SDK is told; one shared instance.
 */
class MyInetAddressValidator private constructor() {

    companion object {
        private val INSTANCE = MyInetAddressValidator()

        @JvmStatic
        fun getInstance(): MyInetAddressValidator = INSTANCE
    }
}
