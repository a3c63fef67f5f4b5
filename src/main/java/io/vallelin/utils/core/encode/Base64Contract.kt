/*
 * Encodes text or bytes as Base64 text and decodes Base64 back to bytes.
 */
package io.vallelin.utils.core.encode

interface Base64Contract {

    fun encodeToBase64(string: String): String

    fun encodeToBase64(byteArray: ByteArray): String

    fun decodeBase64(base64String: String): ByteArray
}
