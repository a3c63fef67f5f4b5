package io.vallelin.xlog.data

/**
 * The body of an upload: the exception logs, encoded by the repository's ObjectEncoder.
 */
data class ExceptionBody(val data: String)
