package io.vallelin.locs.utils

import android.content.Context
import android.content.pm.PackageManager
import io.vallelin.utils.logging.XLog

/**
 * Retrieves value for given key from AndroidManifest.xml meta-data.
 *
 * @param context Context
 * @param key String
 * @return String
 * */
internal fun provideMetaDataValue(context: Context, key: String): String {
    // A missing package manager, metadata bundle or key all give "". So does any exception, so
    // callers cannot tell an absent key from one set to "".
    return try {
        context
            .packageManager
            ?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData
            ?.getString(key, "")
            ?: ""

    } catch (e: Throwable) {
        // Failures are only logged as warnings, never rethrown.
        XLog.w(e)
        ""
    }
}

/**
 * @param context Context
 * @param key String
 * @return Boolean
 * */
internal fun metaDataKeyExists(context: Context, key: String): Boolean {
    // Exceptions are swallowed without logging and read as "key absent".
    return try {
        context.packageManager
            ?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData?.keySet()
            ?.contains(key)
            ?: false

    } catch (e: Throwable) {
        false

    }
}

/**
 * @param context Context
 * @param key String
 * @return Boolean
 * */
internal fun metaDataKeyDoesNotExist(context: Context, key: String): Boolean {
    // Also true when the lookup threw, not just when the key is missing.
    return !metaDataKeyExists(context, key)
}

@JvmName("contextMetaDataKeyDoesNotExist")
internal fun Context.metaDataKeyDoesNotExist(key: String): Boolean = metaDataKeyDoesNotExist(this, key)
