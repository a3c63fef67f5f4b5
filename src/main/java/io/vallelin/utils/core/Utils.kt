package io.vallelin.utils.core

object Utils {

    inline fun <reified E : Enum<E>> asEnumValueOf(s: String?): E? {
        return try {
            s?.let { enumValueOf<E>(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    inline fun <reified E : Enum<E>> asEnumValueOf(integer: Int?): E? {
        return try {
            integer?.let { int -> enumValues<E>()
                .firstOrNull { it.ordinal == int } }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

}
