/*
 * Base for providers that keep an application context, taken by default from the given context.
 */
package io.vallelin.locs.contextprovider

import android.content.Context

internal abstract class BaseAppContextProvider(context: Context,
                                               val appContext: Context = context.applicationContext)
