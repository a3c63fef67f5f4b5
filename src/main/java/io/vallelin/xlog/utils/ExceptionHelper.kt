/*
 * Renders a throwable's full stack trace as text through Android's Log. The method is open, so
 * subclasses can replace it.
 */
package io.vallelin.xlog.utils

import android.util.Log

internal open class ExceptionHelper {

    open fun getStackTrace(exception: Throwable): String = Log.getStackTraceString(exception)

}
