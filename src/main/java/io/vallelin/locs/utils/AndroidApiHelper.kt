/*
 * Object wrapper that exposes the is21AndAbove flag as a function call.
 */
package io.vallelin.locs.utils

import io.vallelin.utils.android.is21AndAbove

object AndroidApiHelper {
    fun isApiLevel21AndAbove() = is21AndAbove
}
