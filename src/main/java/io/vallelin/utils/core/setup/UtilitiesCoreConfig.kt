/*
 * Defines the config that Utilities reads its log, Base64 contract and platform type from, plus a
 * JVM default. The default logger writes to standard output with a short level prefix. The default
 * Base64 contract wraps java.util.Base64 and uses UTF-8 for strings. defaultConfig combines the
 * two as a JAVA config, created on first access.
 */
package io.vallelin.utils.core.setup

import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.logging.LogContract
import java.util.Base64

open class UtilitiesCoreConfig(
    val log: LogContract,
    val base64Contract: Base64Contract,
    val utilitiesType: UtilitiesType
) {

    companion object {

        private val defaultLogContract: LogContract =
            object: LogContract {

                override val VERBOSE: Int = 2

                override val DEBUG: Int = 3

                override val INFO: Int = 4

                override val WARN: Int = 5

                override val ERROR: Int = 6

                override val ASSERT: Int = 7

                // Only levels 2 through 7 count as loggable. Any other level is rejected by
                // isLoggable.
                val allowedLevels: List<Int> by lazy {
                    listOf(VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT)
                }
                val levelToString: Map<Int, String> by lazy {
                    mapOf(
                        VERBOSE to "V",
                        DEBUG to "D",
                        INFO to "I",
                        WARN to "W",
                        ERROR to "E",
                        ASSERT to "wtf"
                    )
                }

                override val isNougatAndAbove: Boolean = true

                // The tag is ignored. For example, level 4 is loggable, while level 8 is not.
                override fun isLoggable(tag: String?, level: Int): Boolean =
                    allowedLevels.contains(level)

                override fun println(level: Int, tag: String?, message: String) {
                    // This one-argument call resolves to Kotlin's standard println, not this
                    // override. An unknown level or a null tag prints as "null", e.g. level 9 with
                    // tag T gives "null/T: msg".
                    println("${levelToString[level]}/$tag: $message")
                }

                override fun wtf(tag: String?, message: String) {
                    println("${levelToString[ASSERT]}/$tag: $message")
                }
            }

        private val defaultBase64Contract =
            object: Base64Contract {

                override fun encodeToBase64(string: String): String {
                    // The string is turned into UTF-8 bytes and sent to the byte-array overload.
                    return this.encodeToBase64(string.toByteArray(charset = Charsets.UTF_8))
                }

                override fun encodeToBase64(byteArray: ByteArray): String {
                    return Base64.getEncoder().encodeToString(byteArray)
                }

                override fun decodeBase64(base64String: String): ByteArray {
                    // The basic decoder throws IllegalArgumentException on input that is not valid
                    // Base64.
                    return Base64.getDecoder().decode(base64String)
                }
            }

        val defaultConfig: UtilitiesCoreConfig by lazy {
            UtilitiesCoreConfig(
                defaultLogContract,
                defaultBase64Contract,
                UtilitiesType.JAVA)
        }
    }

}
