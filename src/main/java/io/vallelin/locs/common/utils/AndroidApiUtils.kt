/*
 * Object wrapper that exposes the is21AndAbove flag as a function call.
 */
package io.vallelin.locs.common.utils

import io.vallelin.utils.android.is21AndAbove

object AndroidApiUtils {
    fun isLollipopAndAbove() = is21AndAbove
}
