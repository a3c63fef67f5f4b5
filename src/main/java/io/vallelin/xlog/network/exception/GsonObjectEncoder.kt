/*
 * Turns any object into Base64 text of its Gson JSON; null fields are kept as explicit JSON nulls.
 */
package io.vallelin.xlog.network.exception

import android.util.Base64
import com.google.gson.GsonBuilder

internal object GsonObjectEncoder : ObjectEncoder {

    private val gson by lazy { GsonBuilder().serializeNulls().create() }

    override fun encode(input: Any): String {
        // Base64.DEFAULT wraps the output with line breaks, so long payloads come back as several
        // lines.
        return Base64.encodeToString(gson.toJson(input).toByteArray(), Base64.DEFAULT)
    }

}
