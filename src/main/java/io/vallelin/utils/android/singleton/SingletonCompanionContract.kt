/*
 * Lets a class expose one instance, created on demand, through its companion: get throws when
 * there is none, getOrNull doesn't, and initializeIfNeeded creates it only once.
 */
package io.vallelin.utils.android.singleton

import android.content.Context

/**
 * The companion of a class with one process-wide instance [T], made from a config [S].
 */
interface SingletonCompanionContract<T, S> {

    val INSTANCE: T?

    fun get(): T

    fun getOrNull(): T?

    fun isInitialized(): Boolean

    fun isNotInitialized(): Boolean

    fun initialize(context: Context, config: S): T

    fun initializeIfNeeded(context: Context, config: S): T
}
