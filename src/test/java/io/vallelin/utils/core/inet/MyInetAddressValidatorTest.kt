/*
 * Expects isValidInet4Address to accept only four dotted decimal parts in 0–255, and to reject
 * 256, a leading zero, three or five parts, letters, IPv6 and the empty string.
 */
package io.vallelin.utils.core.inet

import org.junit.Assert.assertEquals
import org.junit.Test

class MyInetAddressValidatorTest {

    @Test
    fun onlyDottedQuadsOfBytesAreIpv4Addresses() {
        val addresses = listOf("127.0.0.1", "255.255.255.255", "256.1.1.1", "01.2.3.4", "1.2.3", "1.2.3.4.5", "a.b.c.d", "::1", "")

        assertEquals(listOf(true, true, false, false, false, false, false, false, false),
            addresses.map { MyInetAddressValidator.getInstance().isValidInet4Address(it) })
    }
}
