/*
 * Plugs Android's own Log and Base64 classes into the core's contracts. It bundles them into the
 * config from which the shared Utilities instance is built when this file's class loads.
 */
package io.vallelin.utils.logging

import android.os.Build
import android.util.Base64
import android.util.Log
import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.logging.LogContract
import io.vallelin.utils.core.setup.Utilities
import io.vallelin.utils.core.setup.UtilitiesCoreConfig
import io.vallelin.utils.core.setup.UtilitiesType

val defaultAndroidLogContract: LogContract = object : LogContract {

    // android.util.Log's own priority constants, so they pass straight into Log.println.
    override val VERBOSE = Log.VERBOSE
    override val DEBUG = Log.DEBUG
    override val INFO = Log.INFO
    override val WARN = Log.WARN
    override val ERROR = Log.ERROR
    override val ASSERT = Log.ASSERT

    override fun wtf(tag: String?, message: String) {
        Log.wtf(tag, message)
    }

    override fun println(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag, message)
    }

    override fun isLoggable(tag: String?, level: Int): Boolean {
        return Log.isLoggable(tag, level)
    }

    // A getter, so the SDK level is read on every access. On API 24 and above, Forest keeps tags
    // of any length.
    override val isNougatAndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

val defaultAndroidBase64Contract: Base64Contract = object : Base64Contract {

    override fun encodeToBase64(byteArray: ByteArray): String {
        // NO_WRAP yields one line with no breaks; decodeBase64 uses the same flag.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    // A string such as "é" becomes two UTF-8 bytes, so its Base64 is the four characters "w6k=".
    override fun encodeToBase64(string: String): String {
        // String.toByteArray encodes as UTF-8.
        return Base64.encodeToString(string.toByteArray(), Base64.NO_WRAP)
    }

    // android.util.Base64 throws IllegalArgumentException for input it can't decode.
    override fun decodeBase64(base64String: String): ByteArray {
        return Base64.decode(base64String, Base64.NO_WRAP)
    }
}

/**
 * Built once, on first read, and shared by every later reader.
 */
val androidUtilitiesCoreConfig: UtilitiesCoreConfig by lazy {
    UtilitiesCoreConfig(
        defaultAndroidLogContract,
        defaultAndroidBase64Contract,
        UtilitiesType.ANDROID
    )
}

/**
 * Set up when this file's class initializes, which forces the lazy config at that point.
 */
val androidUtilitiesCore: Utilities = Utilities.initializeAndroidOnly(androidUtilitiesCoreConfig)
