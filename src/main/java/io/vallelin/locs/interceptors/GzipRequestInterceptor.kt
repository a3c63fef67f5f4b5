/*
 * Gzips request bodies before they are sent and adds a gzip Content-Encoding header. The optional
 * callback first sees the uncompressed body. The body is then wrapped by gzip and buffered by
 * forceContentLength, so the compressed bytes have a known length.
 */
package io.vallelin.locs.interceptors

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * @param beforeCompression callback invoked with the original [RequestBody] before it is
 * gzipped.
 */
class GzipRequestInterceptor(val beforeCompression: (RequestBody) -> Unit = {}) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Requests with no body, or that already declare an encoding, pass through untouched,
        // which keeps a body from being compressed twice.
        if (originalRequest.body() == null ||
            originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        } else {
            originalRequest.body()!!.run(beforeCompression)

            // gzip must run first: its length is -1, and forceContentLength then measures the
            // compressed bytes.
            val compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(),
                    originalRequest.body()!!.run(::gzip).run(::forceContentLength))
                .build()

            return chain.proceed(compressedRequest)
        }
    }

    // Reads the whole body into memory once. Because writeTo writes a snapshot, the same body can
    // be written more than once. A null body gives a zero-length body.
    internal fun forceContentLength(body: RequestBody?): RequestBody {
        val buffer = Buffer()
        body?.writeTo(buffer)
        return object: RequestBody() {
            override fun contentType(): MediaType? = body?.contentType()
            override fun contentLength(): Long = buffer.size()
            override fun writeTo(sink: BufferedSink) {
                sink.write(buffer.snapshot())
            }
        }
    }

    internal fun gzip(body: RequestBody?): RequestBody {
        return object: RequestBody() {
            override fun contentType(): MediaType? = body?.contentType()
            override fun contentLength(): Long = -1

            /**
             * Closing the gzip sink writes the gzip trailer; without it the stream would be
             * incomplete.
             */
            override fun writeTo(sink: BufferedSink) {
                body?.run {
                    val gzipSink = Okio.buffer(GzipSink(sink))
                    writeTo(gzipSink)
                    gzipSink.close()
                }
            }
        }
    }
}
