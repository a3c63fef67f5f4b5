package io.vallelin.utils.android.base

import android.content.Context

/**
 * BaseAppContextProvider .. Base class used to cast initializing app context
 * only once and reusing the app context throughout internal properties.
 */
abstract class BaseAppContextProvider(
    context: Context,
    val appContext: Context = context.applicationContext
)
