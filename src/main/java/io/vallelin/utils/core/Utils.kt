/*
 * Looks up enum constants by name or by ordinal, and returns null instead of throwing when the
 * input is null or matches nothing.
 */
package io.vallelin.utils.core

object Utils {

    inline fun <reified E : Enum<E>> asEnumValueOf(name: String?): E? {
        return try {
            // A name that matches no constant makes enumValueOf throw IllegalArgumentException,
            // which the catch turns into null.
            name?.let { enumValueOf<E>(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    inline fun <reified E : Enum<E>> asEnumValueOf(integer: Int?): E? {
        return try {
            // An ordinal outside the constants' range finds no match, so firstOrNull gives null.
            integer?.let { ordinal -> enumValues<E>()
                .firstOrNull { it.ordinal == ordinal } }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

}
