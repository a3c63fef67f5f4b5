package io.vallelin.consent.network.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import retrofit2.Response

@Suppress("IMPLICIT_CAST_TO_ANY")
@Throws(Throwable::class)
fun <T, R> Response<T>.transformBody(transform: (T) -> R): R {

    val body = body()
    // The error body is read once here and reused below, since an OkHttp body can be consumed only
    // once.
    val errorBodyString = errorStringBody()

    // Success needs a non-null body and no error body; otherwise this throws NetworkException for
    // error-shaped text, or a plain Throwable.
    return when {
        isSuccessful
                && body != null
                && errorBodyString == null -> transform(body)

        ErrorBody.isErrorBody(errorBodyString) -> throw NetworkException(errorBodyString)

        else -> throw Throwable(errorBodyString ?: "response.errorBody().string() was null")
    }
}

/**
 * Returns a [Flow] that emits the [Response.body]
 * ONLY if this [Response] [Response.isSuccessful]
 *
 * Otherwise, the [Throwable] generated from [Response.errorBody] is thrown
 *
 * @return [Flow]
 *
 * @throws [NetworkException] if [ErrorBody.isErrorBody] for [Response.errorBody]
 * & [Throwable] otherwise
 */
internal fun <T> Response<T>.toFlow(): Flow<T> = flowOf(transformBody { it })

fun <T> Response<T>.errorStringBody(): String? = errorBody()?.string()
