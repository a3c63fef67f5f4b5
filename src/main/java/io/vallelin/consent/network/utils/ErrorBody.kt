/*
 * Models a JSON error response with a message and an errorCode, and offers a quick check on raw
 * body text.
 */
package io.vallelin.consent.network.utils

import com.google.gson.annotations.SerializedName

data class ErrorBody(

        @SerializedName("message")
        override val message: String? = null,

        @SerializedName("errorCode")
        override val errorCode: Int? = null)

    : NetworkErrorContract {

    companion object {
        /**
         * This is only a substring test: it is true when both key names appear anywhere in the
         * text, and null gives false.
         */
        fun isErrorBody(bodyString: String?): Boolean = when {
            bodyString == null                      -> false
            bodyString.contains("message")
                    && bodyString.contains("errorCode") -> true
            else                                    -> false
        }
    }
}
