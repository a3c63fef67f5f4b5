/*
 * Checks strings as dotted-quad IPv4 addresses, through one shared instance created eagerly.
 */
package io.vallelin.utils.core.inet

/**
 * Validates the IP addresses the SDK is told; one shared instance.
 */
class MyInetAddressValidator private constructor() {

    /** True for a dotted-quad IPv4 address: four decimal parts of 0 to 255, without leading zeros. */
    fun isValidInet4Address(address: String): Boolean {
        val parts = address.split('.')
        return parts.size == 4 && parts.all {
            it.length in 1..3 && it.all(Char::isDigit) && it.toInt() <= 255 && (it.length == 1 || it[0] != '0')
        }
    }

    companion object {
        private val INSTANCE = MyInetAddressValidator()

        @JvmStatic
        fun getInstance(): MyInetAddressValidator = INSTANCE
    }
}
