/*
 * Gives API-level checks against Build.VERSION.SDK_INT and a SparseArray-to-List conversion.
 * Through the JvmName annotation, Java callers see these as static members of a class named Utils.
 */
@file:JvmName("Utils")

package io.vallelin.utils.android

import android.os.Build
import android.util.SparseArray

val isBelowApi18: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2

/**
 * True for API levels 18, 19 and 20, which is the range between JELLY_BEAN_MR2 inclusive and
 * LOLLIPOP exclusive.
 */
val is18Through20: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

val is21AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

val is23AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

val is26AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

val is17AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

val is18AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

/**
 * This function gives the same result as is17AndAbove.
 */
fun isAtLeastJellyBeanMr1(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
}

/**
 * Copies the values in index order into a new list and drops the keys. An empty array gives an
 * empty list, and later changes to the list don't affect the array.
 */
fun <E> SparseArray<E>.toList(): List<E> {
    val size = size()
    val list = ArrayList<E>()

    (0 until size).mapTo(list) {
        valueAt(it)
    }

    return list
}
